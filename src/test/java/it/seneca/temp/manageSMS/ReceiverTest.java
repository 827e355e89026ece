/*
 * Covers incoming SMS handling and the SMS log dialog. SMS arrive through Rig.receiveSms as
 * ordered broadcasts. Only those from a stored device are logged, stored in prefs keyed by the
 * sender's number, notified and kept from later receivers. ProcessesMessage is also called
 * directly to show how the reply prefix picks the screen to open and the values to store. The log
 * is read back from the dialog's adapter, newest first.
 */
package it.seneca.temp.manageSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.seneca.temp.R;
import it.seneca.temp.Rig;
import it.seneca.temp.module1.BoilerControl;
import it.seneca.temp.module1.WeeklyProgramming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SMS that the devices send back, and their log. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	private static final String HOME = "+393331110001";

	/**
	 * Name of the activity a tap on the notification would start, read from the intent saved in
	 * its PendingIntent.
	 */
	private static String opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void smsFromADeviceIsLoggedStoredNotifiedAndTakenOthersAreLeftAlone() {
		Rig.addDevice("Home", HOME);
		final List<String> passedOn = new ArrayList<String>();
		// A receiver at priority 0 counts SMS broadcasts that get past the app. The counts below
		// show that an SMS from an unknown number gets through and one from a stored device does
		// not.
		IntentFilter sms = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		sms.setPriority(0);
		Rig.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passedOn.add(intent.getAction());
			}
		}, sms);

		// An unknown sender leaves no log row and no notification.
		Rig.receiveSms("+393339999999", "TEMP 30.0");
		assertEquals(1, passedOn.size());
		assertEquals(Arrays.asList(), Rig.log());
		assertNull(Rig.notification());

		Rig.receiveSms(HOME, "TEMP 21.5");
		assertEquals(1, passedOn.size());
		assertEquals(Arrays.asList("Home: TEMP 21.5"), Rig.log());
		// The reading is stored under the sender's number followed by "setTemp".
		assertEquals("21.5", Rig.prefs().getString(HOME + "setTemp", null));
		Notification n = Rig.notification();
		assertEquals("Home", shadowOf(n).getContentTitle().toString());
		assertEquals("TEMP 21.5", shadowOf(n).getContentText().toString());
		assertEquals(BoilerControl.class.getName(), opens(n));
		// Exactly two broadcasts carry the SMS extras, and each one is limited to this app's
		// package.
		int carrying = 0;
		for (Intent i : shadowOf(Rig.app()).getBroadcastIntents())
			if (i.hasExtra("smsBody") || i.hasExtra("smsFromAndBody")) {
				assertEquals(Rig.app().getPackageName(), i.getPackage());
				carrying++;
			}
		assertEquals(2, carrying);

		// Two parts are joined before parsing: the MA block comes from the second part, and the
		// log's second row holds the joined body.
		Rig.receiveSms(HOME, "WEEKPROG LU000000000000", "MA0F0000000000");
		assertEquals(WeeklyProgramming.class.getName(), opens(Rig.notification()));
		assertEquals("0F0000000000", Rig.prefs().getString(HOME + "weeklyProgrammMA", null));
		assertEquals("Home: WEEKPROG LU000000000000MA0F0000000000", Rig.log().get(1));
	}

	@Test
	public void repliesAreToldApartByTheirPrefix() {
		// Each pair holds a reply and the setTemp value expected for it. The reply is also passed
		// as the sender, so its prefs key is the reply plus "setTemp". Only TEMP and NTEMP
		// followed by a value store one, yet every reply opens BoilerControl.
		String[][] replies = { { "TEMP 21.5", "21.5" }, { "NTEMP 18.0", "18.0" }, { "TEMP ", null }, { "ALARM 1", null } };
		for (String[] reply : replies) {
			Intent open = new ProcessesMessage(Rig.app(), reply[0], "Home", reply[0]).processes();
			assertEquals(BoilerControl.class.getName(), open.getComponent().getClassName());
			assertEquals(reply[1], Rig.prefs().getString(reply[0] + "setTemp", null));
		}
		// LU is followed by twelve characters and is stored; MA is followed by only four, so
		// nothing is stored for it.
		Intent open = new ProcessesMessage(Rig.app(), HOME, "Home", "WEEKPROG LU0F00000FF0F0MA00FF").processes();
		assertEquals(WeeklyProgramming.class.getName(), open.getComponent().getClassName());
		assertEquals("0F00000FF0F0", Rig.prefs().getString(HOME + "weeklyProgrammLU", null));
		assertNull(Rig.prefs().getString(HOME + "weeklyProgrammMA", null));
	}

	@Test
	public void logShowsTheSmsNewestFirstFromTheDrawerAndTheMenu() {
		Rig.addDevice("Home", HOME);
		Rig.receiveSms(HOME, "TEMP 21.5");
		Rig.receiveSms(HOME, "NTEMP 18.0");
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		main.findViewById(R.id.m1_sdb_showSMSLog).performClick();
		// Newest first: the NTEMP reply, received second, is row 0, and the menu item shows the
		// same list as the drawer button.
		assertEquals(Arrays.asList("Home: NTEMP 18.0", "Home: TEMP 21.5"), shownLog());
		shadowOf(main).clickMenuItem(R.id.mnu_showLogSMS);
		assertEquals(Arrays.asList("Home: NTEMP 18.0", "Home: TEMP 21.5"), shownLog());
	}

	/**
	 * Asserts that the latest dialog is showing and dismisses it, then builds each row from its
	 * adapter and joins sender and body as the log stores them.
	 */
	private static List<String> shownLog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		ListView rows = (ListView) shadowOf(dialog).getView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.add(((TextView) row.findViewById(R.id.rls_smsFrom)).getText() + ": " + ((TextView) row.findViewById(R.id.rls_smsBody)).getText());
		}
		return shown;
	}
}
