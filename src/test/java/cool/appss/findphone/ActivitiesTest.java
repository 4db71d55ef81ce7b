/*
 * Robolectric tests for the menu, switch and settings screens. Each test builds an activity
 * through setup, acts on its views, then reads what the shadows recorded: started activities and
 * services, notifications, background drawables, player state and toasts. The switch keeps an int
 * "etat" in MainActivity's own preferences, and Setting keeps "tune" and "shake" in the default
 * ones. Views without ids are found by their place in the layout through child, so reordering a
 * layout breaks those lookups.
 */
package cool.appss.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest
{
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Every media source reports a 1000 ms duration and no preparation delay, so Setting's
		// shadow players can prepare and play without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private SharedPreferences switchPrefs()
	{
		// Activity.getPreferences stores under the activity's class name
		return app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	// the view at this place in the activity's layout
	private static View child(Activity a, int i)
	{
		// The content frame's first child is the inflated layout root, and i indexes the root's
		// direct children: for Menu, i = 1 gives the layout's second view.
		return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static int backgroundRes(View v)
	{
		// The id of the drawable resource the background was inflated from, which tells
		// R.drawable.on from R.drawable.off.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private void assertMenuStartsInNewClearedTask()
	{
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Menu.class.getName(), i.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag fails; together the two flags make the
		// menu replace the task instead of stacking on it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
	}

	@Test
	public void launcherMenuOpensSwitchAndSettings()
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The manifest must resolve a launcher intent to Menu.
		assertEquals(Menu.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Activity menu = Robolectric.buildActivity(Menu.class).setup().get();
		child(menu, 0).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		child(menu, 1).performClick();
		assertEquals(Setting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchShowsStoredState()
	{
		MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.off, backgroundRes(off.findViewById(R.id.bb)));
		// commit writes synchronously, so the activity built next reads etat = 1.
		switchPrefs().edit().putInt("etat", 1).commit();
		MainActivity on = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.on, backgroundRes(on.findViewById(R.id.bb)));
	}

	@Test
	public void switchOnPostsNotificationAndStartsService()
	{
		View bb = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.bb);
		bb.performClick();
		// The switch posts its notification under id 102, and its content intent reopens
		// MainActivity.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(Sbackgrnd.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.on, backgroundRes(bb));
		assertEquals(1, switchPrefs().getInt("etat", 0));
	}

	@Test
	public void switchOffStopsServiceAndReturnsToMenu()
	{
		View bb = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.bb);
		bb.performClick();
		bb.performClick();
		assertEquals(Sbackgrnd.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.off, backgroundRes(bb));
		// A null result means notification 102 was cancelled.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102));
		// The default of 1 differs from the expected 0, so this passes only if the value was
		// written.
		assertEquals(0, switchPrefs().getInt("etat", 1));
		assertMenuStartsInNewClearedTask();
	}

	@Test
	public void settingsShowStoredTuneAndShake()
	{
		Setting defaults = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(4, ((Spinner) defaults.findViewById(R.id.spinnerring)).getCount());
		assertEquals(0, ((Spinner) defaults.findViewById(R.id.spinnerring)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) defaults.findViewById(R.id.spinnervib)).getSelectedItemPosition());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tune", 2).putBoolean("shake", false).commit();
		Setting stored = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(2, ((Spinner) stored.findViewById(R.id.spinnerring)).getSelectedItemPosition());
		// shake = false shows as position 1 of the vibration spinner.
		assertEquals(1, ((Spinner) stored.findViewById(R.id.spinnervib)).getSelectedItemPosition());
	}

	@Test
	public void previewPlaysAndStopsTheChosenTune()
	{
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		Spinner tunes = setting.findViewById(R.id.spinnerring);
		Button listen = setting.findViewById(R.id.btlisten);
		tunes.setSelection(1);
		listen.performClick();
		assertTrue(setting.mp.isPlaying());
		assertEquals(R.raw.r2, shadowOf(setting.mp).getSourceResId());
		// While a tune plays, the listen button shows its stop label; the next click stops the
		// tune and restores the first label.
		assertEquals("إغلاق", listen.getText().toString());
		listen.performClick();
		assertFalse(setting.mp.isPlaying());
		assertEquals("إستماع ", listen.getText().toString());
		listen.performClick();
		MediaPlayer playing = setting.mp;
		// a released player throws when it is used, as on a device
		shadowOf(playing).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Choosing another tune while one plays must release the current player (state END) and
		// reset the button label.
		tunes.setSelection(3);
		// Spinner selection callbacks are posted to the main looper, and idling it runs them
		// before the asserts.
		shadowOf(setting.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertEquals("إستماع ", listen.getText().toString());
		// another tune after the release
		tunes.setSelection(0);
		// Passes only if this runs without an exception, which EMULATE would raise if the released
		// player were used again.
		shadowOf(setting.getMainLooper()).idle();
	}

	@Test
	public void saveStoresChoicesAndReturnsToMenu()
	{
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		((Spinner) setting.findViewById(R.id.spinnerring)).setSelection(3);
		((Spinner) setting.findViewById(R.id.spinnervib)).setSelection(1);
		setting.findViewById(R.id.btlisten).performClick();
		MediaPlayer preview = setting.mp;
		// The layout's fourth child is the save button.
		child(setting, 3).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(3, prefs.getInt("tune", 0));
		// The default is true, so false proves that vibration position 1 was stored as shake =
		// false.
		assertFalse(prefs.getBoolean("shake", true));
		assertEquals("تم تسجيل التغييرات بنجاح", ShadowToast.getTextOfLatestToast());
		assertMenuStartsInNewClearedTask();
	}
}
