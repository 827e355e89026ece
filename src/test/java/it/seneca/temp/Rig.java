package it.seneca.temp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as the user, the device and the phone's host would. */
public final class Rig {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences(Interface.SP_MYALARMAPP, Context.MODE_PRIVATE);
	}

	/** Stores a device as the device manager does; returns its row id. */
	public static long addDevice(String label, String number) {
		ContentValues cv = new ContentValues();
		cv.put(Interface.DEVICE_LABEL, label);
		cv.put(Interface.DEVICE_NUMBER, number);
		// The insert goes through DBDeviceHelper, so the database is created or upgraded first.
		return new DBDeviceHelper(app()).getWritableDatabase().insert(Interface.TABLE_DEVICE, null, cv);
	}

	/** The stored devices, "label number" each, oldest first. */
	public static List<String> devices() {
		return rows(Interface.TABLE_DEVICE, Interface.DEVICE_LABEL, " ", Interface.DEVICE_NUMBER);
	}

	/** The rows of a table, oldest first, each as two of its columns joined. */
	private static List<String> rows(String table, String first, String between, String second) {
		List<String> rows = new ArrayList<String>();
		// Ordering by _id gives insertion order.
		Cursor c = new DBDeviceHelper(app()).getReadableDatabase().query(table, null, null, null, null, null, "_id");
		while (c.moveToNext())
			rows.add(c.getString(c.getColumnIndex(first)) + between + c.getString(c.getColumnIndex(second)));
		c.close();
		return rows;
	}

	/** The selection that the drawer stores: list position and row id. */
	public static void select(int position, long id) {
		// The position goes under SELECTED_MYALARM_ID and the row id under SELECTED_MYALARM_POS,
		// both as strings, which is how MainScreenTest reads them back.
		prefs().edit().putString(Interface.SELECTED_MYALARM_ID, String.valueOf(position))
				.putString(Interface.SELECTED_MYALARM_POS, String.valueOf(id)).commit();
	}

	public static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	public static void forgetSms() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	public static String lastSmsText() {
		ShadowSmsManager.TextSmsParams sms = lastSms();
		// Null when nothing has been sent since the last forgetSms.
		return sms == null ? null : sms.getText();
	}

	/** The radio's report on the last SMS, as the system sends it. */
	public static void report(int resultCode) {
		// An ordered broadcast carries the given result code, which the receiver reads with
		// getResultCode as it would the radio's.
		app().sendOrderedBroadcast(new Intent(Interface.DELIVERED), null, null, null, resultCode, null, null);
		idle();
	}

	public static void reportSent() {
		report(Activity.RESULT_OK);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void tap(View v, float x, float y) {
		// A down and an up at the same point, then an idle, make one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The SMS log, "from: body" each, as stored. */
	public static List<String> log() {
		return rows(Interface.TABLE_LOG_SMS, Interface.SMS_FROM, ": ", Interface.SMS_BODY);
	}

	/** The latest notification shown, if any. */
	public static Notification notification() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** An SMS that arrives from a number, in one part or several, as the system hands it to the app's receiver. */
	public static void receiveSms(String from, String... parts) {
		// The action and the "pdus" and "format" extras are what platform SMS parsing expects;
		// each part becomes one PDU of the same message.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = pdu(from, parts[i]);
		sms.putExtra("pdus", pdus);
		sms.putExtra("format", "3gpp");
		// Ordered, so a receiver can abort it before lower-priority receivers see it.
		app().sendOrderedBroadcast(sms, null);
		idle();
	}

	/** An SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The address length counts digits without the "+"; 0x91 marks an international number and
		// 0x81 an unknown type.
		String digits = from.replace("+", "");
		out.write(0x00); // no SMSC
		out.write(0x04); // SMS-DELIVER
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per byte with the second one first, and F pads an odd count;
		// "393331110001" gives 93 33 13 11 00 10.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2)
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		// The time stamp field is always seven octets.
		for (int i = 0; i < 7; i++)
			out.write(0x11); // time stamp
		// The length is in bytes, e.g. "TEMP 21.5" gives 18; write keeps only the low 8 bits, so a
		// body must stay under 128 characters.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(ud.length);
		out.write(ud, 0, ud.length);
		return out.toByteArray();
	}
}
