/*
 * Resolves the launcher activity from the package manager's launch intent, as the home screen
 * would. It starts that activity with no device stored and prints the title, subtitle, drawer
 * state and the next activity it starts. It then checks that the launcher is BoilerControl and
 * that it at once opens the device manager.
 */
package it.seneca.temp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity, as the home screen would open it. Run alone, it
 * prints what the first screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensDeviceManagerWhenNoDeviceIsStored() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

		// With no device stored, setup itself starts the next activity, so it is already queued
		// here.
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("Started: " + launcher.getName());
		System.out.println("Title: " + main.getActionBar().getTitle());
		System.out.println("Subtitle: " + main.getActionBar().getSubtitle());
		// The drawer counts as open when its view is VISIBLE, the same check MainScreenTest uses.
		System.out.println("Drawer: " + (main.findViewById(R.id.slideDrawer).getVisibility() == View.VISIBLE ? "open" : "closed"));
		System.out.println("Opens next: " + next.getComponent().getClassName());

		assertEquals("it.seneca.temp.module1.BoilerControl", launcher.getName());
		assertEquals(MyalarmManage.class.getName(), next.getComponent().getClassName());
	}
}
