/*
 * Writes a version-1 database file by hand, holding only the device table with one device, then
 * lets an incoming SMS make the app open it. The asserts show that the open brings the file
 * forward: the SMS log table now exists and holds the message, and the old device row is kept.
 */
package it.seneca.temp;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** A database of version 1, which had only the devices. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void aVersionOneDatabaseGainsTheSmsLogAndKeepsItsDevices() {
		File path = Rig.app().getDatabasePath("dbDevice");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE tableOfDevice (_id INTEGER PRIMARY KEY, dLabel TEXT NOT NULL, dNumber TEXT NOT NULL)");
		old.execSQL("INSERT INTO tableOfDevice (dLabel, dNumber) VALUES ('Home', '+393331110001')");
		// Version 1 marks the file as the old schema that the app has to bring forward when it
		// next opens it.
		old.setVersion(1);
		old.close();

		Rig.receiveSms("+393331110001", "TEMP 21.5");
		assertEquals(Arrays.asList("Home: TEMP 21.5"), Rig.log());
		assertEquals(Arrays.asList("Home +393331110001"), Rig.devices());
	}
}
