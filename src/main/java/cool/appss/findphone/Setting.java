/*
 * Edits the two alert settings Sbackgrnd reads from the default preferences: "tune", the position
 * 0 to 3 of the ringtone spinner, and "shake", true when the vibration spinner is at position 0.
 * onCreate preselects both spinners from the stored values, play toggles a preview of the selected
 * tune, and save writes both keys, confirms with a toast and opens Menu in a fresh task. At most
 * one preview MediaPlayer, mp, is held. It is released before a new one is created, when a playing
 * preview is left by a tune change or save, and on destroy.
 */
package cool.appss.findphone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;

public class Setting extends Activity {

	public boolean pub = true;
	public  SharedPreferences.Editor editor;
	Button btplay;
	public SharedPreferences sharedPref;
	SharedPreferences prefs;
	MediaPlayer mp;
	/**
	 * True while the preview button shows its stop label and mp was last started.
	 */
	boolean nowplay = false;

	private Spinner spinner1, spinner2;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		MobileCore.showInterstitial(this, null);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int nb_tune = prefs.getInt("tune", 0);
		boolean shake = prefs.getBoolean("shake", true);

		btplay = (Button)findViewById(R.id.btlisten);
		spinner2 = (Spinner) findViewById(R.id.spinnervib);
		List<String> listv = new ArrayList<String>();
		// Order matters: position 0 maps to shake true and position 1 to false, in both onCreate
		// and save.
		listv.add("نعم ");
		listv.add("لا");
		ArrayAdapter<String> dataAdapterv = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listv);
		dataAdapterv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapterv);

		spinner1 = (Spinner) findViewById(R.id.spinnerring);
		List<String> list = new ArrayList<String>();
		// Positions 0 to 3 here correspond to raw tunes r1 to r4, both in play and in Sbackgrnd.
		list.add("نغمة1 ");
		list.add("نغمة2 ");
		list.add("نغمة3 ");
		list.add("نغمة4");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Releases a playing preview when the tune changes; play creates the next one.
				if (mp != null && mp.isPlaying())
				{	mp.release();	mp = null;	}
				nowplay = false;
				btplay.setText("إستماع ");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The stored tune index is used directly as the spinner position; save only ever stores
		// positions of this spinner.
		spinner1.setSelection(nb_tune);
		if (shake ==true)
			spinner2.setSelection(0);
		else
			spinner2.setSelection(1);
	}
	public void play(View w)
	{
		// nowplay tracks the preview button's label state; stopping keeps mp, which is released
		// when the next play creates a new one.
		if (nowplay==true)
		{
			mp.stop();
			btplay.setText("إستماع ");
			nowplay = false;
		}
		else
		{
			int pos = spinner1.getSelectedItemPosition();
			// Releases the previous player before it is replaced, including one that was only
			// stopped.
			if (mp != null)
				mp.release();
			if (pos == 0)
				mp = MediaPlayer.create(getApplicationContext(), R.raw.r1);
			else if (pos ==1)
				mp = MediaPlayer.create(getApplicationContext(),R.raw.r2);
			else if (pos ==2)
				mp = MediaPlayer.create(getApplicationContext(),R.raw.r3);
			else if (pos ==3)
				mp = MediaPlayer.create(getApplicationContext(),R.raw.r4);
			mp.start();
			nowplay = true;
			btplay.setText("إغلاق");
		}

	}
	public void save(View w)
	{
		MobileCore.showInterstitial(Setting.this, null);
		if (mp != null && mp.isPlaying())
		{	mp.release();	mp = null;	}
		int p1 = spinner1.getSelectedItemPosition();
		int p2 = spinner2.getSelectedItemPosition();
		Log.d("here", p1+"  "+p2);

		// Default preferences, the same file Sbackgrnd reads, unlike the activity-private file
		// MainActivity uses.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPref.edit();
		editor.putInt("tune", p1);
		if (p2 == 0)
		editor.putBoolean("shake", true);
		else
			editor.putBoolean("shake", false);
		// commit writes synchronously, so the values are stored before Menu is started.
		editor.commit();
		Toast.makeText(getApplicationContext(), "تم تسجيل التغييرات بنجاح", Toast.LENGTH_LONG).show();
		// Menu becomes the root of a new task with earlier activities cleared.
		Intent i = new Intent(getApplicationContext(), Menu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases any remaining preview, including one stopped but not yet released by play.
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
}
