/*
 * Sends command texts to one registered device. setDevicePOS must be called first: it looks up the
 * number by _id and sets ready. sendSMS then shows a non-cancellable progress dialog and calls
 * send. send registers a one-time receiver that dismisses the dialog, shows a toast and
 * unregisters itself when the send report arrives. If no number was found, the dialog closes at
 * once and nothing is sent.
 */
package it.seneca.temp.manageSMS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.seneca.temp.DBDeviceHelper;
import it.seneca.temp.Interface;
import it.seneca.temp.R;

/**
 * Sends SMS messages to a registered device
 */
public class SenderX implements Interface {

	private Context context;
	private AlertDialog dialog;
	private String numeroCell;
	private boolean ready=false;
	private BroadcastReceiver deliveredReceiver;
	
	
	public SenderX(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null when no row matches and ready stays false. A later call with an unknown id
	 * leaves the earlier number and ready flag in place.
	 */
	public String setDevicePOS(int devicePOS){
		DBDeviceHelper dbD = new DBDeviceHelper(context);
		SQLiteDatabase db = dbD.getReadableDatabase();
		String table=TABLE_DEVICE;
		String where="_id=?"; 
		String[] whereAr={String.valueOf(devicePOS)};
		
		Cursor c = db.query(table, null, where, whereAr, null, null, null);// Check if our result was valid.
		if(c.moveToFirst()){
			numeroCell=c.getString(c.getColumnIndex(DEVICE_NUMBER));
			ready=true;
		}
		c.close();
		db.close();
		dbD.close();
		return numeroCell;
	}
	
	public void sendSMS(String testoMSG){
		
		AlertDialog.Builder ab=new AlertDialog.Builder(context);
		ab.setTitle(R.string.send_sms);
		ab.setMessage(R.string.send_sms_sending);
		ab.setCancelable(false);
		ProgressBar pb=new ProgressBar(context);
		ab.setView(pb);
		dialog=ab.create();
		dialog.show();

		send(testoMSG);
	}	
	
	
	
	private void send(String testoMSG){
		
		
		if(ready){ //only if a device number was found
			// FLAG_ONE_SHOT lets this PendingIntent fire only once. It is passed as
			// sendTextMessage's sent-intent argument, so it fires with the radio's send result.
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,new Intent(DELIVERED), 
					PendingIntent.FLAG_ONE_SHOT);
			
			deliveredReceiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context ctx, Intent intent) {
					
					if(dialog!=null)dialog.dismiss();
					
					// The SMS framework sets the result code; RESULT_OK means the message left the
					// phone, and anything else is shown as an error.
					switch (getResultCode()){
					
						case Activity.RESULT_OK:							
							Intent i=new Intent();
							i.setAction("SMS_SEND");
							context.sendBroadcast(i);
							Toast.makeText(context,R.string.sms_send,Toast.LENGTH_SHORT).show();
							break;
							
						default:
							Toast.makeText(context,R.string.sms_send_error,Toast.LENGTH_SHORT).show();
							break;
					}
					context.unregisterReceiver(this);//sent or failed, this send's report is in
				}
			};
			
			context.registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));
			SmsManager sms = SmsManager.getDefault();
			// A null service-centre address uses the phone's default.
			sms.sendTextMessage(numeroCell, null, testoMSG, deliveredPI, null);
		}else dialog.dismiss();//no device number: nothing is sent, nothing to wait for
	}
	
}
