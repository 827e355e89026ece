package it.seneca.temp.manageSMS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.seneca.temp.Interface;
import it.seneca.temp.module1.BoilerControl;
import it.seneca.temp.module1.PreferenceMod1;
import it.seneca.temp.module1.WeeklyProgramming;

/**
 * Processes the message when is received and returns the intent of the
 * Activity to show for it.
 */
public class ProcessesMessage implements Interface, ResponseProtocol {

	private Context context;
	private String fromNumber;
	private String fromLabel;
	private String smsBody;

	
	public ProcessesMessage(Context context,String fromNumber,String fromLabel, String smsBody){
		this.context=context;
		this.fromNumber=fromNumber;
		this.fromLabel=fromLabel;
		this.smsBody=smsBody;
	}

	/**
	 * check which response the msg is and return the intent to launch.
	 */
	public Intent processes(){
		Intent loadActivty;
		
		// Each prefix matches only when the body is strictly longer, so a bare prefix with no
		// payload falls through to BoilerControl.
		if(smsBody.length()>GET_TEMP.length()
		&& smsBody.substring(0,GET_TEMP.length()).equals(GET_TEMP)){
			
			loadActivty=isResponseOfGetTemp(false);
			
		}else if(smsBody.length()>GET_NTEMP.length()
		&& smsBody.substring(0,GET_NTEMP.length()).equals(GET_NTEMP)){
			
			loadActivty=isResponseOfGetTemp(true);

		}else if(smsBody.length()>GET_WEEKLY_PROGRAM.length()
		&& smsBody.substring(0,GET_WEEKLY_PROGRAM.length()).equals(GET_WEEKLY_PROGRAM)){
			
			loadActivty=isResponseOfWeeklyProgram();
			
		}else//otherwise open BoilerControl
			loadActivty = new Intent(context, BoilerControl.class);
		
		return loadActivty;
	}
	
	
	
	
	/*
	 * Responce of getTemp or getNightTemp, save it and return the intent to show
	 */
	private Intent isResponseOfGetTemp(boolean isNTeplCall){
		SharedPreferences prefs =context.getSharedPreferences(SP_MYALARMAPP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the text after the prefix under a key per device number. For example, "TEMP 21.5"
		// stores "21.5" under fromNumber+K_TEMP.
		editor.putString(fromNumber+PreferenceMod1.K_TEMP,smsBody.substring(
				isNTeplCall?GET_NTEMP.length():GET_TEMP.length(),smsBody.length()));
		editor.commit();
		//broadcast the received message to this app only
		Intent i=new Intent();
		// Order is label first, then the full body.
		i.putExtra(SMS_FROM_BODY, new String[]{fromLabel,smsBody});
		i.setAction(BROADCAST_RECIVED_SMS_FROM_GET_TEMP);
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);
		return new Intent(context, BoilerControl.class);
	}
	
	
	private Intent isResponseOfWeeklyProgram(){
		SharedPreferences prefs =context.getSharedPreferences(SP_MYALARMAPP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// each day is its name followed by 12 chars of program data
		for (int i = 0,beginIndex,endIndex; i < DAYS.length; i++) {
			// Assumes every day name has the same length. If each name were 3 chars, day 0 data
			// would start at 9+3=12 and day 1 at 9+3+15=27.
			beginIndex=GET_WEEKLY_PROGRAM.length()+DAYS[i].length()+((DAYS[i].length()+12)*i);
			endIndex=beginIndex+12;
			// On a short message, the days that fit are stored and the rest keep their earlier
			// values.
			if(endIndex>smsBody.length())break;
			String data=smsBody.substring(beginIndex,endIndex);
			editor.putString(fromNumber+PreferenceMod1.K_WEEKLY_PROGRAMM+DAYS[i],data);
		}
		editor.commit();
		//broadcast the received message to this app only
		Intent i=new Intent();
		i.putExtra(SMS_FROM_BODY, new String[]{fromLabel,smsBody});
		i.setAction(BROADCAST_RECIVED_SMS_FROM_GET_WEEKLYPROGRAM);
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);
		return new Intent(context, WeeklyProgramming.class);
		
	}
	
	
}
