/*
 * Prints rather than checks: resolves the launcher intent to an activity class name, builds that
 * activity under Robolectric with the same intent, and prints the name followed by each Button's
 * text.
 */
package cool.appss.findphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: opens the app as Android's launcher would and prints the
 * buttons on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void launch() throws ClassNotFoundException
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// Class.forName loads the resolved name, and asSubclass fails at once if that class is not
		// an Activity.
		Activity launcher = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		System.out.println(name + " shows:");
		print(launcher.getWindow().getDecorView());
	}

	private static void print(View v)
	{
		// Walks the view tree depth first, in child order; a Button is printed and not descended
		// into.
		if (v instanceof Button)
			System.out.println("  [" + ((Button) v).getText() + "]");
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
