/*
 * Drives the WeeklyProgramming activity under Robolectric and reads its grid back as hex to check
 * each step. Before each test one device is registered and selected. The first test opens the
 * screen from the notification raised by an incoming program SMS, edits two days using the day
 * buttons, then sends and re-requests the program. The second starts from an empty intent and
 * checks a tap limit. tapSlot turns a slot index into a touch point, and shown turns the
 * selector's bytes into the string the assertions compare.
 */
package it.seneca.temp.module1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.seneca.temp.R;
import it.seneca.temp.Rig;

/** The weekly program. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyTest {
	private static final String HOME = "+393331110001";
	private WeeklyProgramming week;
	private TimeSlotSelector slots;

	@Before
	public void homeSelected() {
		Rig.select(0, Rig.addDevice("Home", HOME));
	}

	/** The reply of a device to GET.WEEKPROG: Monday's program, then one program for the other days. */
	private static String reply(String monday, String others) {
		String body = "WEEKPROG LU" + monday;
		for (String day : new String[] { "MA", "ME", "GI", "VE", "SA", "DO" })
			body += day + others;
		return body;
	}

	private void open(Intent intent) {
		week = Robolectric.buildActivity(WeeklyProgramming.class, intent).setup().get();
		slots = week.findViewById(R.id.wp_tssWeek);
	}

	private String shown() {
		String hex = "";
		// Masking with 0xFF keeps a negative byte as two hex digits, so -16 prints as F0 rather
		// than as a sign-extended value.
		for (byte b : slots.getValues())
			hex += String.format("%02X", b & 0xFF);
		return hex;
	}

	private void tapSlot(int slot, boolean comfort) {
		// Slot s sits in column s % 12 and row s / 12, and each row is three squares high; a
		// comfort tap lands mid-way down the row's first square, any other tap mid-way down its
		// second.
		float row = (slots.getHeight() - 3) / 4f, square = row / 3, column = (slots.getWidth() - 3) / 12f;
		Rig.tap(slots, (slot % 12 + 0.5f) * column, (slot / 12) * row + (comfort ? 0.5f : 1.5f) * square);
	}

	@Test
	public void programIsShownEditedSentAsked()  {
		Rig.receiveSms(HOME, reply("F00000000000", "0F0000000000"));
		open(shadowOf(Rig.notification().contentIntent).getSavedIntent());
		assertEquals("F00000000000", shown());

		tapSlot(10, true);
		assertEquals("F02000000000", shown());
		week.findViewById(R.id.wp_but2).performClick();
		assertEquals("0F0000000000", shown());
		tapSlot(4, false);
		week.findViewById(R.id.wp_but1).performClick();
		assertEquals("F02000000000", shown());

		week.findViewById(R.id.wp_butSend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains(HOME));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.idle();
		// Dropping the first 9 characters removes "WEEKPROG ", and MA07 reflects the non-comfort
		// tap on slot 4 made while Tuesday was shown.
		String program = reply("F02000000000", "0F0000000000").replace("MA0F", "MA07").substring(9);
		assertEquals("SET.WEEKPROG " + program, Rig.lastSmsText());
		assertEquals(HOME, Rig.lastSms().getDestinationAddress());
		assertEquals("070000000000", Rig.prefs().getString(HOME + "weeklyProgrammMA", null));

		week.findViewById(R.id.wp_butGet).performClick();
		assertEquals("GET.WEEKPROG", Rig.lastSmsText());
		week.findViewById(R.id.wp_but2).performClick();
		Rig.receiveSms(HOME, reply("000000000FFF", "00FF00000000"));
		assertEquals("000000000FFF", shown());
		week.findViewById(R.id.wp_but2).performClick();
		assertEquals("00FF00000000", shown());

		week.findViewById(R.id.wp_butCancel).performClick();
		assertTrue(week.isFinishing());
	}

	@Test
	public void aFifthComfortGroupIsRefused() {
		open(new Intent());
		assertEquals("000F00000FF0", shown());
		tapSlot(0, true);
		tapSlot(2, true);
		assertEquals("A00F00000FF0", shown());
		tapSlot(4, true);
		// The tap on slot 4 is refused with this toast, and the grid keeps its previous value.
		assertEquals(week.getString(R.string.m1_max_num_change), Rig.toast());
		assertEquals("A00F00000FF0", shown());
		tapSlot(1, true);
		tapSlot(40, false);
		assertEquals("E00F00000F70", shown());
		// A tap at the view's last pixel leaves the grid as it was.
		Rig.tap(slots, slots.getWidth() - 1, slots.getHeight() - 1);
		assertEquals("E00F00000F70", shown());
	}
}
