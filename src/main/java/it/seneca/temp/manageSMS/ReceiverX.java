/*
 * Handles incoming SMS broadcasts. It rebuilds a multipart body, reloads the registered device
 * numbers and checks whether the sender is one of them. For a match it logs the message, gets the
 * screen intent from ProcessesMessage, posts a notification, rebroadcasts the message inside this
 * app and aborts the broadcast. isFromDevice sets fromLabel and fromNumber, which saveDataRecived
 * and makeNotification read later, so it must run first.
 */
package it.seneca.temp.manageSMS;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import it.seneca.temp.DBDeviceHelper;
import it.seneca.temp.Interface;
import it.seneca.temp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReceiverX extends BroadcastReceiver implements Interface, ResponseProtocol{

	private Context context;
	/**
	 * Refilled by loadDeviceNumber for each message; they stay null if the table has no rows.
	 */
	private String[] deviceNumbers,deviceLabels;
	private String fromLabel,fromNumber;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		this.context=context;
		if( intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){ 
			Object[] pdus = (Object[])intent.getExtras().get("pdus"); 
			final SmsMessage[] smsMessage = new SmsMessage[pdus.length]; 
			for(int n=0; n < pdus.length; n++) 
			{ 
				smsMessage[n] = SmsMessage.createFromPdu((byte[])pdus[n]); 
			}
			String mittente = smsMessage[0].getOriginatingAddress(); 
			String smsBody = smsMessage[0].getMessageBody(); 
			// Parts arrive in PDU order, so appending rebuilds the full text.
			for(int n=1; n < smsMessage.length; n++)//a long SMS comes in several parts
				smsBody += smsMessage[n].getMessageBody();
		         
			// Reloaded on every message so edits made in the device list apply immediately.
			loadDeviceNumber();
			if(isFromDevice(mittente)){//if from my device save it
				
				Intent i=new Intent();
				i.setAction(SMS_RECEIVED);
				i.setPackage(context.getPackageName());
				i.putExtra(SMS_FROM,mittente);
				i.putExtra(SMS_BODY,smsBody);
				// saveDataRecived is evaluated as an argument first, so the log row is written and
				// the target intent built before the notification is posted.
				makeNotification(smsBody,fromLabel,saveDataRecived(smsBody));
				
				context.sendBroadcast(i);
				// Only affects ordered broadcasts: lower-priority receivers do not get a message
				// from a registered device.
				this.abortBroadcast();
			}
		} 
	}
	
	
	private boolean isFromDevice(String mittente){
		boolean itIs=false;
		//check phone num and return true if it is
		if(deviceNumbers!=null){
			for (int i = 0; i < deviceNumbers.length; i++) {
				// PhoneNumberUtils.compare tolerates formatting differences between numbers. The
				// loop does not stop at a match, so with duplicate numbers the last entry's label
				// and number win.
				if(PhoneNumberUtils.compare(mittente, deviceNumbers[i])){
					fromLabel=deviceLabels[i];
					fromNumber=deviceNumbers[i];
					itIs=true;
				}
			}
		}
		
		return itIs;
	}
	
	
	/**
	 * load NumberCell save on DB
	 */
	private void loadDeviceNumber(){
		DBDeviceHelper dbD = new DBDeviceHelper(context);
		SQLiteDatabase db = dbD.getReadableDatabase();
		Cursor c = db.query(TABLE_DEVICE, null, null, null, null, null, null);
		// Check if our result was valid.
		if(c.moveToFirst()){
			deviceNumbers=new String[c.getCount()];
			deviceLabels=new String[deviceNumbers.length];
			
			for (int i = 0; i < deviceNumbers.length; i++) {
				deviceNumbers[i]=c.getString(c.getColumnIndex(DEVICE_NUMBER));
				deviceLabels[i]=c.getString(c.getColumnIndex(DEVICE_LABEL));
				c.moveToNext();
			}
			
		}
		c.close();
		db.close();
		dbD.close();
	}
	
	
	
	/**
	 * save sms MSG on DB an return Intent to launch
	 */
	private Intent saveDataRecived(String smsBody){
		
		DBDeviceHelper dbD = new DBDeviceHelper(context);
		SQLiteDatabase db = dbD.getWritableDatabase();
		
		Calendar c = Calendar.getInstance();
		// A fixed locale keeps the stored date format the same whatever the device language.
		SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT,Locale.ITALY);
		String date = sdf.format(c.getTime());
		
		ContentValues cv=new ContentValues();
		cv.put(SMS_BODY,smsBody);
		cv.put(SMS_DATE,date);
		cv.put(SMS_FROM,fromLabel);
		db.insert(TABLE_LOG_SMS, null, cv);
		db.close();
		dbD.close();
		
		return new ProcessesMessage(context,fromNumber,fromLabel,smsBody).processes();
	}
	
	
	
	
	
	//CREATE NOTIFICATION
	private void makeNotification(String smsBody,String from,Intent notiIntent ){ 
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);
		NotificationCompat.Builder nb=new NotificationCompat.Builder(context);
		Log.d("FROM: ",from);
		Log.d("TEXT: ",smsBody);
		nb.setContentTitle(from);
		nb.setContentText(smsBody);
		nb.setSmallIcon(R.drawable.small_notify);
		nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));
		nb.setContentIntent(pIntent);
		Notification noti=nb.build();
		noti.flags|=Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		// A constant id 0 makes each new notification replace the previous one.
		nm.notify(0, noti);
	}
	
	
}
