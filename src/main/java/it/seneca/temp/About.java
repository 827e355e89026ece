/*
 * Shows the app version and four tappable text lines that open an email chooser, a web page, the
 * phone dialer and a privacy page. onCreate fills in the version and wires every line to the same
 * two listeners. The touch listener tints a line blue while pressed and turns it black again 750
 * ms after release. It then calls performClick, so onClick picks the target by view id.
 */
package it.seneca.temp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

public class About extends ActionBarActivity {
	private TextView txtPhone, txtPrivacy, txtReqInf, txtWebSite;
	
	private final String WEB_SITE = "http://www.vendor.example";
	private final String WEB_PRIVACY = "http://www.vendor.example/mobile/privacy/italiano.html";
	private final String SENECA_PHONE_NUMBER = "+39 000 0000000 ";
	private final String MAIL_TO = "info@vendor.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.about);
		
		// VERSION
		String versionName = getText(R.string.version) + " ";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			// Appends name and code joined by a dot, so a versionName of 1.2 with versionCode 5
			// shows as the version label followed by 1.2.5.
			versionName += pInfo.versionName + "." + pInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, this fixed text keeps the version label filled.
			versionName += "1.0.0.x";
		}
		((TextView) findViewById(R.id.a_txtVersion)).setText(versionName);
		txtReqInf = (TextView) findViewById(R.id.a_txtRequestInfo);
		txtWebSite = (TextView) findViewById(R.id.a_txtWebSite);
		txtPhone = (TextView) findViewById(R.id.a_txtPhoneNumber);
		txtPrivacy = (TextView) findViewById(R.id.a_txtPrivacy);
		
		txtReqInf.setOnClickListener(onClick);
		txtWebSite.setOnClickListener(onClick);
		txtPhone.setOnClickListener(onClick);
		txtPrivacy.setOnClickListener(onClick);
		
		txtReqInf.setOnTouchListener(onTextTouch);
		txtWebSite.setOnTouchListener(onTextTouch);
		txtPhone.setOnTouchListener(onTextTouch);
		txtPrivacy.setOnTouchListener(onTextTouch);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ( item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.a_txtRequestInfo:
				// SENDTO with a mailto URI limits the chooser to apps that handle email, and the
				// subject comes from a string resource.
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
				mailIntent.setData(Uri.parse("mailto:"+MAIL_TO));
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.request_information_obj));
				Intent emailChooser = Intent.createChooser(mailIntent, getText(R.string.request_information));
				startActivity(emailChooser);
				break;
				
			case R.id.a_txtWebSite:
				Intent webSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SITE));
				startActivity(webSiteIntent);
				break;
				
			case R.id.a_txtPhoneNumber:
				// DIAL only opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+SENECA_PHONE_NUMBER));
				startActivity(callIntent);
				break;
				
			case R.id.a_txtPrivacy:
				Intent webPrivacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PRIVACY));
				startActivity(webPrivacyIntent);
				break;

			default:
				break;
			}
		}
	};
	
	private OnTouchListener onTextTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((TextView) v).setTextColor(Color.BLUE);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						((TextView) v).setTextColor(Color.BLACK);
					}
				}, 750);
				// Returning performClick's result is what fires onClick, because this listener
				// consumes every event and the view's own click detection never sees them.
				return v.performClick();
			}
			// Consuming ACTION_DOWN is what makes the later ACTION_UP of the same gesture arrive
			// here.
			return true;
			
		}
	};

}
