/*
 * Checks the About screen reached from the main screen's menu: the version label and four links.
 * Each link, tapped, must start an activity with the expected action and data. The mail link comes
 * wrapped in a chooser, so its inner intent is taken out before the same checks run.
 */
package it.seneca.temp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.seneca.temp.module1.BoilerControl;

/** About, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsTheVersionAndOpensMailWebSiteDialerAndPrivacy() {
		// A device is stored and selected before the main screen is built, so the menu is opened
		// with a device in place.
		Rig.select(0, Rig.addDevice("Home", "+393331110001"));
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.mnu_About);
		About about = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.a_txtVersion)).getText().toString());

		// The three arrays are read in step by index: the tapped text view, the data it must open
		// and the action of that intent.
		int[] texts = { R.id.a_txtRequestInfo, R.id.a_txtWebSite, R.id.a_txtPhoneNumber, R.id.a_txtPrivacy };
		String[] opened = { "mailto:info@vendor.example", "http://www.vendor.example", "tel:+39 000 0000000 ",
				"http://www.vendor.example/mobile/privacy/italiano.html" };
		String[] actions = { Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_VIEW };
		for (int i = 0; i < texts.length; i++) {
			Rig.tap(about.findViewById(texts[i]), 1, 1);
			Intent started = shadowOf(about).getNextStartedActivity();
			// Only the first link, mail, arrives as ACTION_CHOOSER; the intent actually checked
			// travels in its EXTRA_INTENT extra.
			if (i == 0) {
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
				started = started.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(actions[i], started.getAction());
			assertEquals(opened[i], started.getDataString());
		}
	}
}
