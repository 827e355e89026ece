/*
 * Follows an SMS from the send request through the progress dialog to the radio's report.
 * Rig.report fires the DELIVERED broadcast with a result code. The checks show that an error
 * closes the dialog, toasts an error and sends no SMS_SEND broadcast, while success toasts and
 * broadcasts it. Two SMS sent before any report must both be reported, and a sender with no device
 * number sends nothing.
 */
package it.seneca.temp.manageSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.seneca.temp.R;
import it.seneca.temp.Rig;
import it.seneca.temp.module1.BoilerControl;

/** Sending, with its progress dialog and the radio's report. */
@RunWith(RobolectricTestRunner.class)
public class SenderTest {

	@Before
	public void noSmsYet() {
		Rig.forgetSms();
	}

	/**
	 * True if any broadcast so far had the SMS_SEND action.
	 */
	private static boolean sentBroadcast() {
		for (Intent i : shadowOf(Rig.app()).getBroadcastIntents())
			if ("SMS_SEND".equals(i.getAction()))
				return true;
		return false;
	}

	@Test
	public void progressUntilTheReportThenSentOrError() {
		Rig.select(0, Rig.addDevice("Home", "+393331110001"));
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		View refresh = main.findViewById(R.id.m1_butRefreshSetTemperature);

		refresh.performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// After a failure report the dialog is closed and the error toast shown. No receiver is
		// left for "delivered" afterwards.
		Rig.report(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertTrue(!progress.isShowing());
		assertEquals(main.getString(R.string.sms_send_error), Rig.toast());
		assertTrue(!sentBroadcast());
		assertTrue(shadowOf(Rig.app()).getReceiversForIntent(new Intent("delivered")).isEmpty());

		refresh.performClick();
		// A success report closes the newest progress dialog, toasts sent and broadcasts SMS_SEND.
		Rig.reportSent();
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(main.getString(R.string.sms_send), Rig.toast());
		assertTrue(sentBroadcast());
	}

	@Test
	public void twoSmsOnTheirWayAreBothReported() {
		Rig.select(0, Rig.addDevice("Home", "+393331110001"));
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		// Two SMS are in flight before any report, one from the send button and one from the mode
		// change. After both reports, the OFF mode's manual-open button is visible.
		main.findViewById(R.id.m1_butSend).performClick();
		((android.widget.Spinner) main.findViewById(R.id.m1_spOperationMode)).setSelection(3, false);
		Rig.idle();
		assertEquals("SET HVAC.MODE OFF", Rig.lastSmsText());
		Rig.reportSent();
		Rig.reportSent();
		assertEquals(View.VISIBLE, main.findViewById(R.id.m1_butManualOpen).getVisibility());
	}

	@Test
	public void nothingIsSentWithoutADeviceNumber() {
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		// No device is stored, so position 5 finds no number. sendSMS then sends nothing, and no
		// dialog is left showing.
		SenderX sender = new SenderX(main);
		sender.setDevicePOS(5);
		sender.sendSMS("GET TEMP");
		assertNull(Rig.lastSms());
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
