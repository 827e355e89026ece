/*
 * Covers the command phonebook screen, which turns a typed number and a user type into a SET PHONE
 * or RESET PHONE SMS to the selected device. The first test reaches the screen from the main menu,
 * checking first that it is refused while no device is selected. The second opens it directly and
 * walks through how numbers are cleaned, prefixed, suffixed by user type or rejected. Both share
 * open and press, which hold the screen and its number field in fields.
 */
package it.seneca.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.seneca.temp.module1.BoilerControl;

/** The device's command phonebook. */
@RunWith(RobolectricTestRunner.class)
public class PhonebookTest {
	private static final String HOME = "+393331110001";
	private ManagePhonebooks book;
	private EditText number;

	/**
	 * Builds the screen, then sets both SIM and network country to Italy. Because this happens
	 * after setup, it counts only for reads made later, such as the prefix filled in on tap.
	 */
	private void open(Intent intent) {
		book = Robolectric.buildActivity(ManagePhonebooks.class, intent).setup().get();
		TelephonyManager tel = (TelephonyManager) book.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tel).setSimCountryIso("it");
		shadowOf(tel).setNetworkCountryIso("it");
		number = book.findViewById(R.id.mmp_PhoneNumber);
	}

	/** Types a number, picks a user type and presses a button; returns the SMS sent, if any. */
	private String press(int button, int userType, String typed) {
		// The last sent SMS is cleared first, so a null return means this press sent nothing.
		Rig.forgetSms();
		book.findViewById(userType).performClick();
		number.setText(typed);
		book.findViewById(button).performClick();
		return Rig.lastSmsText();
	}

	@Test
	public void numbersAreAddedAndRemovedForTheSelectedDeviceOnly() {
		long home = Rig.addDevice("Home", HOME);
		BoilerControl main = Robolectric.buildActivity(BoilerControl.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.mnu_manageComandPhonebook);
		// With no device selected, the menu item shows an alert asking to add one first, and the
		// drawer button only toasts and starts nothing.
		assertEquals(main.getString(R.string.add_myalarm_before), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		main.findViewById(R.id.m1_sdb_managePhoonebook).performClick();
		assertEquals(main.getString(R.string.msg_not_my2_set), Rig.toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		((ListView) main.findViewById(R.id.la_lvDevice)).performItemClick(null, 0, home);
		shadowOf(main).clickMenuItem(R.id.mnu_manageComandPhonebook);
		open(shadowOf(main).getNextStartedActivity());
		assertEquals("Command phonebook", book.getActionBar().getTitle().toString());
		assertEquals("Device: Home", book.getActionBar().getSubtitle().toString());

		// Tapping the empty field fills in the country prefix, "+39" here.
		Rig.tap(number, 5, 5);
		assertEquals("+39", number.getText().toString());
		// Spaces and dashes are stripped, and the second user type adds OPR. The SMS goes to the
		// selected device's number.
		assertEquals("SET PHONE +393331234567 OPR", press(R.id.mmp_butAdd, R.id.mmp_rb2, "+39333 123-4567"));
		assertEquals(HOME, Rig.lastSms().getDestinationAddress());
		// Delete sends RESET with no type suffix; brackets and dots are stripped as well.
		assertEquals("RESET PHONE +393331234567", press(R.id.mmp_butDel, R.id.mmp_rb2, "+39 (333) 123.4567"));
		// A number this short sends nothing and shows the invalid-number toast.
		assertNull(press(R.id.mmp_butAdd, R.id.mmp_rb2, "12345"));
		assertEquals(book.getString(R.string.msg_no_valid_number), Rig.toast());

		Contacts.install();
		book.findViewById(R.id.mmp_butChooseFromPhonebook).performClick();
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Contacts.PICKED));
		assertEquals("+39 333 4445555", number.getText().toString());
	}

	@Test
	public void numbersAreCheckedAndWrittenForEachUserType() {
		Rig.select(0, Rig.addDevice("Home", HOME));
		open(new Intent());
		// The first user type adds no suffix, and a number without a prefix gets "+39" in front:
		// "333 1234567" becomes "+393331234567".
		assertEquals("SET PHONE +393331234567", press(R.id.mmp_butAdd, R.id.mmp_rb1, "333 1234567"));
		assertEquals("SET PHONE +447700900123 USR", press(R.id.mmp_butAdd, R.id.mmp_rb3, "+44 7700 900123"));
		// A leading 00 is kept as typed and not turned into "+".
		assertEquals("SET PHONE 00447700900123 USR", press(R.id.mmp_butAdd, R.id.mmp_rb3, "0044 7700 900123"));
		assertEquals("SET PHONE +393331234567 USR", press(R.id.mmp_butAdd, R.id.mmp_rb4, "(333)1234567"));
		assertEquals("RESET PHONE +393331234567", press(R.id.mmp_butDel, R.id.mmp_rb4, "333.123.4567"));
		// A number with too few digits, one with a letter, and an empty field on delete all send
		// nothing.
		assertNull(press(R.id.mmp_butAdd, R.id.mmp_rb1, "+39 333"));
		assertNull(press(R.id.mmp_butAdd, R.id.mmp_rb1, "333 12a4567"));
		assertNull(press(R.id.mmp_butDel, R.id.mmp_rb1, ""));

		// getPhone upper-cases the code, so lower case works. libphonenumber gives 0 for an
		// unknown or empty region, which maps to the empty string.
		assertEquals("+39", country2phone.getPhone("it"));
		assertEquals("+44", country2phone.getPhone("GB"));
		assertEquals("", country2phone.getPhone("zz"));
		assertEquals("", country2phone.getPhone(""));
	}
}
