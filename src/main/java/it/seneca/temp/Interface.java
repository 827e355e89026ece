/*
 * Holds constants shared by the classes that implement or name this interface: table and column
 * names, shared preference keys, request codes, and the text pieces that are joined into SMS
 * commands.
 */
package it.seneca.temp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public interface Interface {
	// GENERAL
	String COL_ID = "_id";
	int REQUEST_CODE_LIST_DEVICE_EMPTY = 10;
	int REQUEST_CODE_GOOGLE_MAPS = 11;
	/**
	 * Used as the default for shared preference lookups, so a missing value reads back as this
	 * four-letter string rather than as a Java null.
	 */
	String NULL = "null";
	String DATA_FORMAT = "dd-MM-yy HH:mm";

	// SHARED PREFERENCE
	String SP_MYALARMAPP = "sharedPreferenceMyAlarmAPP";
	String SELECTED_MYALARM_ID = "selectedMyalarmID";
	String SELECTED_MYALARM_POS = "selectedMyalarmPOS";
	String MYALARM_POSITION_LAT = "positionLat";
	String MYALARM_POSITION_LNG = "positionLng";
	
	// DATABASE TABLE - DEVICES
	String TABLE_DEVICE = "tableOfDevice";
	String DEVICE_LABEL = "dLabel";
	String DEVICE_NUMBER = "dNumber";
	
	// DATABASE TABLE - SMS
	String TABLE_LOG_SMS = "tableOfLogSMS";
	String SMS_FROM_BODY = "smsFromAndBody";
	String SMS_FROM = "mittente";
	String SMS_DATE = "smsDate";
	String SMS_BODY = "smsBody";
	
	String SMS_RECEIVED = "smsReceived";
	String DELIVERED = "delivered"; 
	
	// SERVICE COMANDS
	String SC_STATUS = "STATUS";
	String SC_CREDIT = "CREDIT";
	
	// USER TYPE
	String TYPE_USER_ADMINISTRATOR = " A";
	String TYPE_USER_OPERATOR = " OPR";
	String TYPE_USER_USER = " USR";

	// NUMBERS
	String K_ADD_SIM_NUMBER = "SET SIMPHONE ";
	String K_DEL_SIM_NUMBER = "RESET SIMPHONE ";
	String K_ADD_NUMBER = "SET PHONE ";
	String K_DEL_NUMBER = "RESET PHONE ";
	
	// BROADCAST RECIVE
	String BROADCAST_RECIVED_SMS_FROM_GET_TEMP = "brsfgt";
	String BROADCAST_RECIVED_SMS_FROM_GET_PULSE_NUMBER = "brsfgpn";
	String BROADCAST_RECIVED_SMS_FROM_GET_PULSE_INTERVALL = "brsfgpi";
	String BROADCAST_RECIVED_SMS_FROM_GET_GATE_PROGRAM = "brsfggp";
	String BROADCAST_RECIVED_SMS_FROM_GET_WEEKLYPROGRAM = "brsfgwp";
		
	// INTENT
	String PHONEBOOK_TYPE = "phoneBookType";
	
	// WEEKLY PROGRAM
	String[] DAYS = new String[] {"LU","MA","ME","GI","VE","SA","DO"};
	
	// ACTION BAR
	Drawable actionBarBackground = new GradientDrawable (
			GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] {
				Color.parseColor("#dddedf"),
				Color.parseColor("#c2c4c5")
			});
	
}
