/*
 * Keeps a SQLite database with two tables: devices, holding an id, label and number, and an SMS
 * log, holding an id, sender, date and body. onCreate builds both tables on a fresh install, and
 * onUpgrade adds the log table to a version 1 database. The static getTitle opens its own helper
 * for one lookup of a device label by id and closes it afterwards.
 */
package it.seneca.temp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDeviceHelper extends SQLiteOpenHelper implements Interface {
	private static final String DATABASE_NAME = "dbDevice"; 
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 2;

	public DBDeviceHelper (Context context) {
		super (context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate (SQLiteDatabase db) {
		String sqlCommand = "";
		// create table devices
		sqlCommand = "CREATE TABLE " + TABLE_DEVICE + " (";
		// In SQLite an INTEGER PRIMARY KEY aliases the rowid, so rows inserted without an id get
		// one assigned.
		sqlCommand += "  " + COL_ID + " INTEGER PRIMARY KEY,";
		sqlCommand += "  " + DEVICE_LABEL + " TEXT NOT NULL,";
		sqlCommand += "  " + DEVICE_NUMBER + " TEXT NOT NULL";
		sqlCommand += ")";
		db.execSQL (sqlCommand);
		
		// create table logSMS
		sqlCommand = "CREATE TABLE " + TABLE_LOG_SMS + " (";
		sqlCommand += "  " + COL_ID + " INTEGER PRIMARY KEY,";
		sqlCommand += "  " + SMS_FROM + " TEXT NOT NULL,";
		sqlCommand += "  " + SMS_DATE + " TEXT NOT NULL,";
		sqlCommand += "  " + SMS_BODY + " TEXT NOT NULL";
		sqlCommand += ")";
		db.execSQL (sqlCommand);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 does anything: it creates the log table with the same
		// columns onCreate uses and leaves the device table untouched.
		if (oldVersion == 1) {
			String sqlCommand = "";
			// create table logSMS
			sqlCommand = "CREATE TABLE " + TABLE_LOG_SMS + " (";
			sqlCommand += "  " + COL_ID + " INTEGER PRIMARY KEY,";
			sqlCommand += "  " + SMS_FROM + " TEXT NOT NULL,";
			sqlCommand += "  " + SMS_DATE + " TEXT NOT NULL,";
			sqlCommand += "  " + SMS_BODY + " TEXT NOT NULL";
			sqlCommand += ")";
			db.execSQL (sqlCommand);
		}
	}
	
	/**
	 * getTitle - Get the title of the selected device
	 * @param context
	 * @param currentPos
	 * @return the title
	 */
	public static String getTitle (Context context, String currentPos) {
		DBDeviceHelper dbD = new DBDeviceHelper (context);
		SQLiteDatabase db = dbD.getReadableDatabase();
		String title = dbD.getTitle (db, currentPos);
		db.close();
		dbD.close();
		return title;
	}
	
	/**
	 * getTitle - Get the title of the selected device
	 * @param db
	 * @param currentPos
	 * @return the title
	 */
	public String getTitle (SQLiteDatabase db, String currentPos) {
		String title = "";
		Cursor cCurrent = db.query (TABLE_DEVICE, null, "_id=?", new String[]{currentPos}, null, null, null);
		// With no row for the id the title stays empty; ManagePhonebooks passes the string null
		// when no position is stored, which matches no id and yields an empty title.
		if (cCurrent.moveToFirst()) {
			title = cCurrent.getString (cCurrent.getColumnIndex (DEVICE_LABEL));
		}
		cCurrent.close();
		return title;
	}

}
