/*
 * Runs the Sbackgrnd service on scripted microphone audio. listen builds 16-bit PCM from
 * (milliseconds, hertz) pairs, serves it through ShadowAudioRecord, and starts the service. Each
 * test waits on a condition or a fixed time, then checks DetectorThread.count, the service's media
 * player, the music volume and the vibrator.
 */
package cool.appss.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

// The services' threads outlive each test and keep polling the static count: the test that
// leaves a service waiting at a low baseline runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class WhistleTest
{
	/**
	 * Must match RecorderThread.SAMPLE_RATE, 44100, the rate the detector's WaveHeader assumes.
	 */
	private static final int RATE = 44100;
	private final Context context = RuntimeEnvironment.getApplication();
	private final Random random = new Random(1);

	@Before
	public void setUp()
	{
		// a new process, as the switch leaves after killing the old one
		DetectorThread.count = 0;
		// Every media source reports 1000 ms and no preparation delay, so the service's player can
		// start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	// 16-bit mono PCM: a 2 kHz whistle, silence (hz 0) or noise (hz -1)
	private void sound(ByteBuffer out, int ms, int hz)
	{
		// ms becomes a sample count: 300 ms gives 44100 * 300 / 1000 = 13230 samples, or 26460
		// bytes, and an amplitude of 12000 keeps tone and noise within 16-bit range.
		for (int i = 0; i < RATE * ms / 1000; i++)
			out.putShort((short) (hz > 0 ? 12000 * Math.sin(2 * Math.PI * hz * i / RATE) : hz < 0 ? random.nextInt(24000) - 12000 : 0));
	}

	private Sbackgrnd listen(int... parts)
	{
		// RATE * 20 bytes is 441000 samples, or 10 s of audio; longer scripts throw
		// BufferOverflowException.
		ByteBuffer mic = ByteBuffer.allocate(RATE * 20).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < parts.length; i += 2)
			sound(mic, parts[i], parts[i + 1]);
		mic.flip();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				// the microphone ends with the recorded sound
				if (mic.remaining() < size)
					return -1;
				mic.get(data, offset, size);
				// Only whole requests are served, which matches RecorderThread, since it stops at
				// the first short read.
				return size;
			}
		});
		// startCommand(0, 1) calls onStartCommand with no flags and start id 1.
		return Robolectric.buildService(Sbackgrnd.class).create().startCommand(0, 1).get();
	}

	private static void waitFor(long ms, BooleanSupplier done) throws InterruptedException
	{
		// Polls every 50 ms until done holds or ms have passed; a timeout is not a failure, and
		// the asserts that follow decide the result.
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; )
			Thread.sleep(50);
	}

	private Vibrator vibrator()
	{
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void alertAfterThreeWhistlesPlaysTuneLoudAndVibrates() throws InterruptedException
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tune", 1).commit();
		// Three 300 ms whistles split by 300 ms of silence; each run of whistle frames counts
		// once, which gives 3.
		Sbackgrnd service = listen(300, 2000, 300, 0, 300, 2000, 300, 0, 300, 2000, 300, 0);
		waitFor(8000, () -> shadowOf(vibrator()).isVibrating());
		assertEquals(3, DetectorThread.count);
		assertTrue(service.media.isPlaying());
		assertEquals(R.raw.r2, shadowOf(service.media).getSourceResId());
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(10000, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void alertWithShakeOffDoesNotVibrate() throws InterruptedException
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shake", false).commit();
		Sbackgrnd service = listen(300, 2000, 300, 0, 300, 2000, 300, 0, 300, 2000, 300, 0);
		waitFor(8000, () -> service.media.isPlaying());
		assertTrue(service.media.isPlaying());
		// Gives a late vibration time to start before the test asserts there is none.
		Thread.sleep(300);
		assertFalse(shadowOf(vibrator()).isVibrating());
	}

	@Test
	public void oneLongWhistleSilenceAndNoiseGiveNoAlert() throws InterruptedException
	{
		// A 2 s whistle counts once however many frames it spans, and the silence and noise add
		// nothing, so the count stays at 1.
		Sbackgrnd service = listen(2000, 2000, 500, 0, 1000, -1);
		Thread.sleep(4000);
		assertEquals(1, DetectorThread.count);
		assertFalse(service.media.isPlaying());
	}
}
