/*
 * Exercises the main screen with two stored devices, Home and Cottage, each test building a fresh
 * activity from prefs and database. It covers picking and losing the selected device in the
 * drawer, and the operation mode and the widgets each mode shows. It also covers the circular
 * tuner's half-degree setpoints and limits, the relay buttons, the temperature request and reply,
 * and the exit prompt. Settings are kept per device under its number, so a second start checks
 * what was stored.
 */
package it.seneca.temp.module1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import it.seneca.temp.DBDeviceHelper;
import it.seneca.temp.Interface;
import it.seneca.temp.MyalarmManage;
import it.seneca.temp.R;
import it.seneca.temp.Rig;

import java.time.Duration;

/** The main screen: device selection, mode, setpoint, relay, temperature and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Both numbers must match the stored devices, since prefs keys and SMS destinations are
	 * checked against them.
	 */
	private static final String HOME = "+393331110001", COTTAGE = "+393331110002";
	private long home, cottage;
	private ActivityController<BoilerControl> controller;
	private BoilerControl main;

	/**
	 * Runs before every test: the SMS record is cleared and both devices are inserted, Home first,
	 * so Home is position 0 and Cottage position 1.
	 */
	@Before
	public void twoDevices() {
		Rig.forgetSms();
		home = Rig.addDevice("Home", HOME);
		cottage = Rig.addDevice("Cottage", COTTAGE);
	}

	/**
	 * Each call builds a new activity from stored state, so calling it again shows what was kept.
	 * The controller is kept for lifecycle steps.
	 */
	private void start() {
		controller = Robolectric.buildActivity(BoilerControl.class).setup();
		main = controller.get();
	}

	private <T extends View> T view(int id) {
		return main.findViewById(id);
	}

	private boolean drawerOpen() {
		return view(R.id.slideDrawer).getVisibility() == View.VISIBLE;
	}

	private String subtitle() {
		return main.getActionBar().getSubtitle().toString();
	}

	@Test
	public void aDevicePickedInTheDrawerIsTheOneDriven() {
		start();
		assertTrue(drawerOpen());
		ListView list = view(R.id.la_lvDevice);
		// Clicking position 1 with Cottage's id stores both, highlights only row 1, names the
		// device in the subtitle, enables the mode spinner and closes the drawer.
		list.performItemClick(null, 1, cottage);

		// The list position is stored under SELECTED_MYALARM_ID and the row id under
		// SELECTED_MYALARM_POS.
		assertEquals("1", Rig.prefs().getString(Interface.SELECTED_MYALARM_ID, null));
		assertEquals(String.valueOf(cottage), Rig.prefs().getString(Interface.SELECTED_MYALARM_POS, null));
		assertNull(list.getAdapter().getView(0, null, list).getBackground());
		assertNotNull(list.getAdapter().getView(1, null, list).getBackground());
		assertEquals("Device: Cottage", subtitle());
		assertTrue(view(R.id.m1_spOperationMode).isEnabled());
		assertTrue(!drawerOpen());
		view(R.id.m1_butRefreshSetTemperature).performClick();
		assertEquals(COTTAGE, Rig.lastSms().getDestinationAddress());

		// A long click opens the device manager for a result. The activity is paused and stopped
		// before the result and resumed after it, as on a real return.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, home);
		IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MyalarmManage.class.getName(), manage.intent.getComponent().getClassName());
		controller.pause().stop();
		shadowOf(main).receiveResult(manage.intent, Activity.RESULT_CANCELED, null);
		controller.restart().start().resume();
		Rig.idle();
		// A cancelled result leaves the stored row id as the string "null" and opens the drawer
		// again.
		assertEquals("null", Rig.prefs().getString(Interface.SELECTED_MYALARM_POS, null));
		assertTrue(drawerOpen());

		view(R.id.m1_sdb_manageMyalarm).performClick();
		assertEquals(MyalarmManage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheDrawerPicksTheFirstDeviceOrAsksForOne() {
		// Home is deleted, so Cottage is the only device and closing the drawer with the home
		// button selects it.
		SQLiteDatabase db = new DBDeviceHelper(Rig.app()).getWritableDatabase();
		db.delete(Interface.TABLE_DEVICE, "_id=?", new String[] { String.valueOf(home) });
		start();
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(!drawerOpen());
		assertEquals(String.valueOf(cottage), Rig.prefs().getString(Interface.SELECTED_MYALARM_POS, null));
		assertEquals("Device: Cottage", subtitle());

		ListView list = view(R.id.la_lvDevice);
		db.delete(Interface.TABLE_DEVICE, null, null);
		// The result is delivered straight to onActivityResult after every device was deleted.
		// After pause and resume, the drawer is open with an empty list, and closing it asks for a
		// device.
		main.onActivityResult(10, Activity.RESULT_OK, null);
		controller.pause().resume();
		assertTrue(drawerOpen());
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(main.getString(R.string.add_myalarm_before),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Economy, comfort, send (and tuner), manual close, manual open: 0 shown, 4 hidden. */
	private String widgets() {
		// Each character is a View visibility constant: 0 is VISIBLE and 4 is INVISIBLE, in the
		// order economy, comfort, send, manual close, manual open.
		String s = "";
		for (int id : new int[] { R.id.m1_butEconomy, R.id.m1_butComfort, R.id.m1_butSend, R.id.m1_butManualClose, R.id.m1_butManualOpen })
			s += view(id).getVisibility();
		// The tuner must always share the send button's visibility, so it is not part of the
		// string.
		assertEquals(view(R.id.m1_butSend).getVisibility(), view(R.id.m1_TempSetter).getVisibility());
		return s;
	}

	@Test
	public void modeIsSentKeptPerDeviceAndShownOnceSent() {
		Rig.select(1, cottage);
		start();
		Spinner modes = view(R.id.m1_spOperationMode);
		// Selecting index 3 without animation, then idling, fires the listener. It sends OFF to
		// Cottage and stores 3 under its number plus "operationModeID".
		modes.setSelection(3, false);
		Rig.idle();
		assertEquals("SET HVAC.MODE OFF", Rig.lastSmsText());
		assertEquals(COTTAGE, Rig.lastSms().getDestinationAddress());
		assertEquals(3, Rig.prefs().getInt(COTTAGE + "operationModeID", -1));
		// Until the report, the widgets read "00044". After it, OFF hides economy, comfort and
		// send and shows both manual buttons, "44400".
		assertEquals("00044", widgets());
		Rig.reportSent();
		assertEquals("44400", widgets());

		Rig.forgetSms();
		// A fresh screen restores mode 3 and its widgets from prefs without sending the mode
		// again.
		start();
		assertEquals(3, ((Spinner) view(R.id.m1_spOperationMode)).getSelectedItemPosition());
		assertEquals("44400", widgets());
		assertNull(Rig.lastSms());
	}

	@Test
	public void eachModeShowsItsOwnWidgets() {
		Rig.select(0, home);
		start();
		Spinner modes = view(R.id.m1_spOperationMode);
		String[] sent = { "SET HVAC.MODE HC", "SET HVAC.MODE HE", "SET HVAC.MODE OFF", "SET HVAC.MODE PRG" };
		String[] shown = { "40044", "04044", "44400", "00044" };
		for (int mode = 0; mode < 4; mode++) {
			// The indexes go 1, 2, 3, 0, so each one differs from the previous selection. sent and
			// shown follow that order: 1 is HC, 2 HE, 3 OFF, 0 PRG.
			modes.setSelection((mode + 1) % 4, false);
			Rig.idle();
			assertEquals(sent[mode], Rig.lastSmsText());
			Rig.reportSent();
			assertEquals(sent[mode], shown[mode], widgets());
			// HC checks the comfort radio and HE the economy one.
			if (mode < 2)
				assertTrue(((RadioButton) view(mode == 0 ? R.id.m1_butComfort : R.id.m1_butEconomy)).isChecked());
		}
	}

	/** Taps the tuner at a point given from its centre, in radii of its ring. */
	private void tapTuner(float right, float down) {
		touchTuner(right, down, MotionEvent.ACTION_UP);
	}

	/** Presses the tuner at such a point, then ends the gesture with the given action. */
	private void touchTuner(float right, float down, int end) {
		// The ring's radius is half the shorter side less 5 pixels. Offsets are multiplied by it
		// from the centre, so (0, -0.55) is just over half a radius above the centre.
		CircularTempSetter tuner = view(R.id.m1_TempSetter);
		float radius = (Math.min(tuner.getWidth(), tuner.getHeight()) - 5) / 2f;
		float x = tuner.getWidth() / 2f + right * radius, y = tuner.getHeight() / 2f + down * radius;
		tuner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		tuner.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, x, y, 0));
		Rig.idle();
	}

	private float setpoint() {
		return ((CircularTempSetter) view(R.id.m1_TempSetter)).getProgress();
	}

	@Test
	public void setpointsFromArrowsRingAndCentreAreSentAndKept() {
		Rig.select(0, home);
		start();
		assertEquals(20.0f, setpoint(), 0);
		// A tap 0.55 radius above the centre raises the setpoint by 0.5, from 20.0 to 20.5. The
		// send button then sends it as SET HVAC.HC to Home.
		tapTuner(0, -0.55f);
		view(R.id.m1_butSend).performClick();
		assertEquals("SET HVAC.HC 20.5", Rig.lastSmsText());
		assertEquals(HOME, Rig.lastSms().getDestinationAddress());

		// Economy switches the tuner to its own setpoint, 18.0.
		view(R.id.m1_butEconomy).performClick();
		assertEquals(18.0f, setpoint(), 0);
		// A tap on the ring sets the value from where it lands: 0.83 radius straight right gives
		// 32.0.
		tapTuner(0.83f, 0);
		assertEquals(32.0f, setpoint(), 0);
		// Below the centre lowers by 0.5 to 31.5, and a tap on the centre itself sends it as SET
		// HVAC.HE.
		tapTuner(0, 0.55f);
		tapTuner(0, 0);
		assertEquals("SET HVAC.HE 31.5", Rig.lastSmsText());

		// A new screen shows the stored comfort setpoint, 20.5, and economy brings back 31.5.
		start();
		assertEquals(20.5f, setpoint(), 0);
		view(R.id.m1_butEconomy).performClick();
		assertEquals(31.5f, setpoint(), 0);
	}

	@Test
	public void tunerKeepsHalfDegreesWithinItsLimits() {
		Rig.select(0, home);
		start();
		CircularTempSetter tuner = view(R.id.m1_TempSetter);
		// setProgress keeps half degrees by rounding down: 21.3 becomes 21.0 and 21.7 becomes
		// 21.5.
		tuner.setProgress(21.3f);
		assertEquals(21.0f, tuner.getProgress(), 0);
		tuner.setProgress(21.7f);
		assertEquals(21.5f, tuner.getProgress(), 0);
		// This ring point, about 0.82 radius out, up and to the right, sets 26.5.
		tapTuner(0.6282f, -0.5271f);
		assertEquals(26.5f, tuner.getProgress(), 0);
		// Out-of-range values are accepted by setProgress, but the next step clamps them to 0 to
		// 40: 45 plus a step gives 40, and -2 minus a step gives 0.
		tuner.setProgress(45);
		tapTuner(0, -0.55f);
		assertEquals(40.0f, tuner.getProgress(), 0);
		tuner.setProgress(-2);
		tapTuner(0, 0.55f);
		assertEquals(0.0f, tuner.getProgress(), 0);

		// A press ending in ACTION_CANCEL changes nothing, even after two seconds of looper time.
		touchTuner(0, -0.55f, MotionEvent.ACTION_CANCEL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0.0f, tuner.getProgress(), 0);
	}

	@Test
	public void manualButtonsDriveTheRelay() {
		Rig.select(0, home);
		start();
		// Manual open sends DOUT1.CLOSE and manual close sends DOUT1.OPEN.
		view(R.id.m1_butManualOpen).performClick();
		assertEquals("SET DOUT1.CLOSE", Rig.lastSmsText());
		view(R.id.m1_butManualClose).performClick();
		assertEquals("SET DOUT1.OPEN", Rig.lastSmsText());
	}

	@Test
	public void temperatureIsAskedForAndTheReplyShown() {
		Rig.select(1, cottage);
		start();
		view(R.id.m1_butRefreshSetTemperature).performClick();
		assertEquals("GET TEMP", Rig.lastSmsText());
		assertEquals(COTTAGE, Rig.lastSms().getDestinationAddress());
		// The TEMP reply from Cottage updates the temperature label. The second start shows it
		// again from storage.
		Rig.receiveSms(COTTAGE, "TEMP 21.5");
		assertEquals("21.5 C°", ((TextView) view(R.id.m1_tvTemp)).getText().toString());
		start();
		assertEquals("21.5 C°", ((TextView) view(R.id.m1_tvTemp)).getText().toString());
	}

	@Test
	public void backAsksBeforeClosing() {
		start();
		// Back only shows the exit question; the activity finishes only after the positive button
		// and an idle.
		main.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_exit), shadowOf(ask).getMessage().toString());
		assertTrue(!main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.idle();
		assertTrue(main.isFinishing());
	}
}
