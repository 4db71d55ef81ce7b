/*
 * Launcher menu: open and settings take the clicked View, as layout onClick handlers do, and each
 * one starts a single screen, MainActivity or Setting.
 */
package cool.appss.findphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Menu extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
	}
	public void open(View w)
	{
		startActivity(new Intent(this, MainActivity.class));
	}
	public void settings(View w)
	{
		startActivity(new Intent(this, Setting.class));
	}
}
