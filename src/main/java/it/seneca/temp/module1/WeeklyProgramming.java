/*
 * Edits a seven-day program of byte arrays for the device whose position is stored in shared
 * preferences, and exchanges it by SMS. onCreate loads each day from preferences, or the built-in
 * defaults, into pOfDay. It shows Monday in the TimeSlotSelector and sends every day button and
 * action button to one click listener. Switching days writes the editor's values back into pOfDay
 * at selectDay before showing the new day. Send builds a hex SMS body from pOfDay, asks for
 * confirmation, sends it and saves all days under keys prefixed by the phone number; a matching
 * broadcast reloads them from preferences.
 */
package it.seneca.temp.module1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import it.seneca.temp.Interface;
import it.seneca.temp.R;
import it.seneca.temp.manageSMS.SenderX;

import java.util.ArrayList;
import java.util.List;

//Programma settimanale: lettura (GET) e invio (SET) via SMS, salvataggio su sharedPreferences.

public class WeeklyProgramming extends Activity implements PreferenceMod1, Interface{
	
	private Context context;
	private SharedPreferences sp;
	/**
	 * selectedMyalarmID is the stored position string; phoneNumber is what SenderX.setDevicePOS
	 * returns for it and prefixes every preference key of the program, so each number keeps its
	 * own week.
	 */
	private String selectedMyalarmID, phoneNumber;
	private TimeSlotSelector tssWeek;
	private Button[] butDays; 
	private final String HEX_FORMAT = "%02x";
	/**
	 * Index into pOfDay and butDays of the day shown in tssWeek; starts at 0 to match the Monday
	 * values and highlight set in onCreate.
	 */
	private int selectDay = 0;
	//programma di default di ogni giorno
	private byte[] pOfMon = new byte[]{0x00,0x0F,0x00,0x00,0x0F,-0x10};
	private byte[] pOfTue = new byte[]{0x00,0x0F,0x00,0x00,0x0F,-0x10};
	private byte[] pOfWed = new byte[]{0x00,0x0F,0x00,0x00,0x0F,-0x10};
	private byte[] pOfThu = new byte[]{0x00,0x0F,0x00,0x00,0x0F,-0x10};
	private byte[] pOfFri = new byte[]{0x00,0x0F,0x00,0x00,0x0F,-0x10};
	private byte[] pOfSat = new byte[]{0x00,0x0F,-0x01,-0x01,-0x01,-0x10};
	private byte[] pOfSun = new byte[]{0x00,0x0F,-0x01,-0x01,-0x01,-0x10};
	/**
	 * Holds seven entries in DAYS order, rebuilt by loadProgramFromPreference. Day clicks replace
	 * entries here but not the pOfMon..pOfSun fields, which loadProgramFromPreference uses as
	 * defaults.
	 */
	private List<byte[]> pOfDay = new ArrayList<byte[]>();
	private SenderX smsSender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_weekly_programming);
        this.context = this;
        
        //recupero variabile
        this.sp = getSharedPreferences(SP_MYALARMAPP, Context.MODE_PRIVATE);
        this.selectedMyalarmID = sp.getString(SELECTED_MYALARM_POS, NULL);
        
        //Sender
        this.smsSender = new SenderX(context);
        // Integer.valueOf throws NumberFormatException if the stored position is not a decimal
        // integer, so a selected device must be saved before this screen opens.
        this.phoneNumber = this.smsSender.setDevicePOS(Integer.valueOf(selectedMyalarmID)); 
        
        //carico programma
        loadProgramFromPreference();
        
        //TSS
        this.tssWeek = (TimeSlotSelector)findViewById(R.id.wp_tssWeek);
        // Must follow loadProgramFromPreference, which reassigns pOfMon to the loaded array;
        // pOfMon here is the same array as pOfDay.get(0).
        this.tssWeek.setValues(pOfMon);
        
        //giorni
        this.butDays = new Button[7];
        this.butDays[0] = (Button)findViewById(R.id.wp_but1);
        this.butDays[1] = (Button)findViewById(R.id.wp_but2);
        this.butDays[2] = (Button)findViewById(R.id.wp_but3);
        this.butDays[3] = (Button)findViewById(R.id.wp_but4);
        this.butDays[4] = (Button)findViewById(R.id.wp_but5);
        this.butDays[5] = (Button)findViewById(R.id.wp_but6);
        this.butDays[6] = (Button)findViewById(R.id.wp_but7);
        // Highlights Monday so the highlight agrees with selectDay = 0.
        this.butDays[0].setBackgroundResource(R.drawable.selected_myalarm);
        //set buttons
        ViewGroup vg = (ViewGroup)findViewById(R.id.wp_layoutDays);
        // Every child of the days layout gets butClick; the handler matches on view id, so a child
        // with an unmatched id does nothing.
        for(int i = 0; i < vg.getChildCount(); i++){
        	View v = vg.getChildAt(i);
        	v.setOnClickListener(butClick);
        }
        findViewById(R.id.wp_butSend).setOnClickListener(butClick);
        findViewById(R.id.wp_butCancel).setOnClickListener(butClick);
        findViewById(R.id.wp_butGet).setOnClickListener(butClick);
        // Paired with unregisterReceiver in onDestroy; registered after tssWeek and butDays exist,
        // since onReceive uses both.
        registerReceiver(smsRecived, new IntentFilter(BROADCAST_RECIVED_SMS_FROM_GET_WEEKLYPROGRAM));
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(smsRecived);
	}
	
	private void loadProgramFromPreference(){
        //carico programma
		this.pOfDay.clear();
        // A missing key falls back to the current array's hex, so a first run keeps the defaults
        // and a later load keeps the arrays from the previous load.
        this.pOfMon = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[0], byteToString(this.pOfMon)));
        this.pOfTue = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[1], byteToString(this.pOfTue)));
        this.pOfWed = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[2], byteToString(this.pOfWed)));
        this.pOfThu = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[3], byteToString(this.pOfThu)));
        this.pOfFri = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[4], byteToString(this.pOfFri)));
        this.pOfSat = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[5], byteToString(this.pOfSat)));
        this.pOfSun = stringToBytes(sp.getString(this.phoneNumber + K_WEEKLY_PROGRAMM+DAYS[6], byteToString(this.pOfSun)));
        this.pOfDay.add(this.pOfMon);
        this.pOfDay.add(this.pOfTue);
        this.pOfDay.add(this.pOfWed);
        this.pOfDay.add(this.pOfThu);
        this.pOfDay.add(this.pOfFri);
        this.pOfDay.add(this.pOfSat);
        this.pOfDay.add(this.pOfSun);
	}
	
	/**
	 * Reads two hex characters per byte, high nibble first: "F0" gives (15 << 4) + 0 = 240, cast
	 * to -16. An odd length throws StringIndexOutOfBoundsException on the last charAt(i+1); an
	 * empty string gives an empty array.
	 */
	private byte[] stringToBytes(String s){
		int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	private String byteToString(byte[] b){
		String value = "";
		for(int j = 0; j < b.length; j++){
	 		// %02x formats a Byte as its unsigned 8-bit value, so -0x10 becomes "F0" and
	 		// stringToBytes reads it back as the same byte.
	 		value += String.format(HEX_FORMAT, b[j]).toUpperCase();
	 	}
		return value;
	}
	
	//CREA IL PROGRAMMA DEL SMS -------------------------------------------------------------------
	private String buildSMSBody(){
		String prog = "";
		// For each day, DAYS[i] is followed by two uppercase hex digits per byte; masking with
		// 0xFF gives the same digits as byteToString, e.g. {0x0A, -0x01} becomes "0AFF". DAYS
		// needs at least as many entries as pOfDay.
		for(int i = 0; i < this.pOfDay.size(); i++){
			byte[] b = this.pOfDay.get(i);
			prog += DAYS[i];
			for(int j = 0; j < b.length; j++){
		 		prog += String.format(HEX_FORMAT, (b[j] & 0xFF)).toUpperCase();
		 	}
		}
		return COMMAND_SET_WEEK_PROGRAMM + prog;
	}

	//SEND SMS -------------------------------------------------------------------
	private void sendProgram(){
		// Built once and captured by the dialog, so the text confirmed is the text sent.
		final String smsBody = buildSMSBody();
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(R.string.send_sms);
		String msg = context.getString(R.string.send_sms_message);
		msg += smsBody;
		msg += context.getString(R.string.send_sms_to);
		msg += this.phoneNumber;
		ab.setMessage(msg);
		ab.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Preferences are written only after sendSMS is called and only on Yes; Cancel
				// leaves pOfDay and preferences unchanged.
				smsSender.sendSMS(smsBody);
				saveProgramSend();
			}
		});
		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		ab.create().show();	
	}
	
	//save the program
	private void saveProgramSend(){
		SharedPreferences.Editor e = this.sp.edit();
		// Loops over DAYS.length, so pOfDay must hold one entry per DAYS element; uses the same
		// keys and uppercase hex that loadProgramFromPreference reads.
		for(int i = 0; i < DAYS.length; i++){
			byte[] b = this.pOfDay.get(i);
			String value = byteToString(b);
			e.putString(this.phoneNumber+K_WEEKLY_PROGRAMM+DAYS[i], value);
		}
		// commit writes synchronously, so a reload right after sees these values.
		e.commit();
	}
	
	//SEND RECIVED -------------------------------------------------------------------
	private BroadcastReceiver smsRecived = new BroadcastReceiver() {
		
		// Reads nothing from the intent; the new program comes only from preferences.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from preferences, then selects Monday through the same click path so the
			// editor and highlight are refreshed. The editor takes the reloaded day on screen
			// first, since the click stores the editor's values into that day.
			loadProgramFromPreference();
			tssWeek.setValues(pOfDay.get(selectDay));
			butClick.onClick(findViewById(R.id.wp_but1));
			Toast.makeText(context, R.string.m1_load_weekly_program, Toast.LENGTH_SHORT).show();
		}
	};
	
	//LISTENER'S CLICK -------------------------------------------------------------------
	private View.OnClickListener butClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			// Each day branch differs only in i. Edits to the shown day reach pOfDay only here:
			// the editor's values are stored into the old selectDay before selectDay changes, and
			// reversing that order would put them in the wrong day. Clicking the day already
			// selected stores and shows the same values.
			if(id == R.id.wp_but1){
				int i = 0;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but2){
				int i = 1;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but3){
				int i = 2;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but4){
				int i = 3;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but5){
				int i = 4;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but6){
				int i = 5;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_but7){
				int i = 6;
				byte[] b = tssWeek.getValues();
				pOfDay.set(selectDay, b);
				butDays[selectDay].setBackgroundResource(R.drawable.no_selected);
				tssWeek.setValues(pOfDay.get(i));
				selectDay = i;
				butDays[selectDay].setBackgroundResource(R.drawable.selected_myalarm);
			}
			else if(id == R.id.wp_butSend){
				sendProgram();
			}
			else if(id == R.id.wp_butCancel){
				// finish ends the activity, so onDestroy unregisters the receiver.
				finish();
		    }
			else if(id == R.id.wp_butGet){
				// Only sends the request; the editor changes only when smsRecived handles its
				// broadcast.
				smsSender.sendSMS(COMMAND_GET_WEEK_PROGRAMM);
			}
		};
	};
}
