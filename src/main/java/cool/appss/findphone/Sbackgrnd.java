/*
 * Runs whistle detection in the background. Each start command loads the alert tune chosen in the
 * default preferences, starts a RecorderThread and a DetectorThread built on it, and ensures a
 * polling thread is running. The poller checks the static DetectorThread.count every 3.5 seconds
 * and calls alert once the count has grown by more than two since the last alert. alert plays the
 * tune at full music volume and, when "shake" is set, vibrates. media is shared by alert and the
 * completion listener, and both guard it with the service's lock.
 */
package cool.appss.findphone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressLint("NewApi")
public class Sbackgrnd extends Service
{
	private RecorderThread rt;
	private DetectorThread dt;
	public  MediaPlayer media;
	public Boolean shake = true;
	private Thread poller;
	/**
	 * Value of DetectorThread.count at the last alert; with whistle at 3, the count must reach 6
	 * before the poller alerts again.
	 */
	int whistle = 0;
	SharedPreferences prefs;
	int nb_tune = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Only 0 to 3 pick a tune, matching the four positions Setting saves; any other value
		// leaves media unassigned.
		nb_tune = prefs.getInt("tune", 0);
		Log.d("tune", nb_tune+"");
		if (nb_tune == 0)
			media = MediaPlayer.create(getApplicationContext(), R.raw.r1);
		else if (nb_tune ==1)
			media = MediaPlayer.create(getApplicationContext(),R.raw.r2);
		else if (nb_tune ==2)
			media = MediaPlayer.create(getApplicationContext(),R.raw.r3);
		else if (nb_tune ==3)
			media = MediaPlayer.create(getApplicationContext(),R.raw.r4);
		rt = new RecorderThread();
		rt.start();
		dt = new DetectorThread(rt);
		dt.start();
		start_alert();
		return super.onStartCommand(intent, flags, startId);
	}
	private synchronized void alert() 
	{
		whistle = DetectorThread.count;
		if (!media.isPlaying())
		{
			AudioManager audiomgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Sets the music stream, which MediaPlayer uses by default, to its maximum, with no
			// flags, so no volume UI is shown.
			audiomgr.setStreamVolume(AudioManager.STREAM_MUSIC,audiomgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
			media.setVolume(1.0f, 1.0f);
			media.start();
		}
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// A released player cannot be restarted, so a fresh one for the same tune is
				// created for the next alert; the poller's alert waits until it is there.
				synchronized (Sbackgrnd.this) {
					media.release();
					if (nb_tune == 0)
						media = MediaPlayer.create(getApplicationContext(), R.raw.r1);
					else if (nb_tune ==1)
						media = MediaPlayer.create(getApplicationContext(),R.raw.r2);
					else if (nb_tune ==2)
						media = MediaPlayer.create(getApplicationContext(),R.raw.r3);
					else if (nb_tune ==3)
						media = MediaPlayer.create(getApplicationContext(),R.raw.r4);
				}
			}
		});
		// Read on each alert, so a change saved in Setting applies without restarting the service.
		shake = prefs.getBoolean("shake", true);
		Log.d("vib", shake+"");
        if(shake ==true)
        {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // 10000 ms, a ten-second vibration per alert.
            vibrator.vibrate(10000);
        }
	}
	// Polls the detector and alerts once more than two new whistles were counted
	private void start_alert() 
	{
		// A poller that is still running is reused; its finally block clears the field when it
		// exits, so a later start command can begin a new one.
		if (poller == null) 
		{
			poller = new Thread() 
			{
				public void run() 
				{
					try 
					{
						while (rt != null && dt != null) 
						{ 
							if (dt != null && DetectorThread.count - whistle > 2)
							{
								// A failed alert leaves the poller waiting for the next whistles
								try {	alert();	} catch (Exception e) {	e.printStackTrace();	}
							}
							sleep(3500);
						}
					} 
					catch (Exception e) 
				 	{	e.printStackTrace();	} 
					finally 
					{	poller = null;	}
				}
			};
			poller.start();
		}
	}
}
