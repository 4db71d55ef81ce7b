/*
 * Shows one on/off button whose state is a persisted "etat" flag, 0 for off and 1 for on. Pressing
 * it while off posts notification 102, starts the Sbackgrnd service and stores 1. Pressing it
 * while on stops the service, cancels the notification, stores 0, opens Menu in a fresh task and
 * ends the process. onCreate only restores the button image from the flag, so the button matches
 * the stored state after a restart.
 */
package cool.appss.findphone;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;

import com.ironsource.mobilcore.MobileCore;

public class MainActivity extends Activity 
{
	public SharedPreferences sharedPref;
	public boolean pub = true;
	public SharedPreferences.Editor editor;
	public Button bt;
	int etat = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// MobileCore is initialised for interstitials and one is requested each time the activity
		// is created.
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
	    MobileCore.showInterstitial(this, null);
		bt = (Button)findViewById(R.id.bb);
		// getPreferences gives a file private to this activity, so "etat" is kept apart from the
		// default preferences where Setting and Sbackgrnd keep "tune" and "shake".
		sharedPref = getPreferences(Context.MODE_PRIVATE);
		editor = sharedPref.edit();
		etat = sharedPref.getInt("etat", 0);
		if (etat ==0)
		{
			bt.setBackgroundResource(R.drawable.off);
		}
		else
		{
			bt.setBackgroundResource(R.drawable.on);
		}
	}
	
	public void  go (View w)
	{
		// The stored flag, not the field, decides the branch, so the state holds across the
		// process being ended by the off path.
		etat = sharedPref.getInt("etat", 0);
		if (etat == 0)
		{
			n_bar();
			startService(new Intent(getApplicationContext(), Sbackgrnd.class));
			bt.setBackgroundResource(R.drawable.on);
			editor.putInt("etat", 1);
			editor.commit();	
		}
		else
		{
			// Any exception in the off path is caught and ignored, and the steps after the failing
			// one do not run.
			try 
			{
			MobileCore.showInterstitial(MainActivity.this, null);
			stopService(new Intent(getApplicationContext(), Sbackgrnd.class));
			bt.setBackgroundResource(R.drawable.off);
			NotificationManager mMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// 102 is the id n_bar posts under, so this removes that notification.
			mMgr.cancel(102);
			editor.putInt("etat", 0);
			editor.commit();
			Intent i = new Intent(getApplicationContext(), Menu.class);
			// These flags start Menu as the root of a new task with earlier activities cleared,
			// just before the process ends itself.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			Process.killProcess(Process.myPid());
			}
			catch (Exception e)
			{}
		}
	}
	/**
	 * Posts notification 102 with the launcher icon; tapping it reopens MainActivity through a
	 * one-shot PendingIntent, and FLAG_AUTO_CANCEL removes the notification on that tap.
	 */
	private void n_bar()
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nManager=(NotificationManager)getSystemService(ns);
		int icon=R.drawable.ic_launcher;
		String arabic="\u0623\u064a\u0646 \u0647\u0627\u062a\ufffd?\u064a \u0627\u0644\u062c\u0648\u0627\u0644  !!";
		long when = System.currentTimeMillis();
		String app_name ="\u0623\u064a\u0646 \u0647\u0627\u062a\ufffd?\u064a \u0627\u0644\u062c\u0648\u0627\u0644!!";
		String working="Working";
		Notification notification=new Notification(icon, arabic, when);
		Intent nIntent = new Intent(this, MainActivity.class);
		PendingIntent pIntent=PendingIntent.getActivity(this, 0, nIntent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(getApplicationContext(), app_name, working, pIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nManager.notify(102,notification);
	}
	 public void onPause() {
		 pub = false;
		 super.onPause();
	 }
	 @Override
     public void onDestroy() {
    	 pub = false;
       super.onDestroy();
     }
	 protected void onResume() 
     {
		 pub = true;
		 super.onResume();               
	 }
	 @Override
	 public void onBackPressed() 
		{
			    super.onBackPressed();
		}
}
