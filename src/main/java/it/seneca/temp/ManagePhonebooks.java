/*
 * Lets the user type or pick a phone number and sends the selected device an SMS command that adds
 * or removes it. onCreate uses the device position stored in shared preferences to set the
 * subtitle, builds the sender and wires the widgets. onResume passes the same position to the
 * sender. The radio group sets userType, which only the add button reads. Both buttons validate
 * the typed number, strip separators, add a country prefix where none is present, and hand the
 * command text to smsSender.
 */
package it.seneca.temp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import it.seneca.temp.manageSMS.SenderX;

import java.util.regex.Pattern;

public class ManagePhonebooks extends ActionBarActivity implements Interface{
	private Context context;
	private SenderX smsSender;
	private EditText etPhoneNumber;
	private static final int PICK_CONTACT = 98;
	private SharedPreferences sp;
	private String selectedMyalarmID;

	private final int ADMINISTRATOR = 0;
	private final int OPERATOR = 1;
	private final int USER = 2;
	private final int USER_EXTENDED = 3;
	/**
	 * Stays ADMINISTRATOR until a radio button is checked, so adding without a choice sends a
	 * command with no type suffix.
	 */
	private int userType = ADMINISTRATOR;

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, so a position stored while this screen was paused is picked
		// up; it is parsed as an integer for the sender.
		selectedMyalarmID = sp.getString(SELECTED_MYALARM_POS, NULL);
		smsSender.setDevicePOS(Integer.valueOf(selectedMyalarmID));
		etPhoneNumber.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage_ponebooks);

		context = this;
		
		// The extra is a string resource id used directly as the title; ManageMenus passes
		// R.string.mp_Comand, which is also the default.
		int title = getIntent().getIntExtra(PHONEBOOK_TYPE, R.string.mp_Comand);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		smsSender = new SenderX (context);

		sp = getSharedPreferences(SP_MYALARMAPP, Context.MODE_PRIVATE);
		String selectedMyalarmPOS = sp.getString(SELECTED_MYALARM_POS, NULL);
		// The subtitle is the label of the stored device, or just the leading text when the
		// position matches no row, since getTitle then returns an empty string.
		actionBar.setSubtitle(this.getText(R.string.myAlarm)+": "+DBDeviceHelper.getTitle(context, selectedMyalarmPOS));
		
		((RadioGroup) findViewById(R.id.mmp_radioGroup)).setOnCheckedChangeListener(selectUser);
		findViewById(R.id.mmp_butAdd).setOnClickListener(clickButAdd);
		findViewById(R.id.mmp_butDel).setOnClickListener(clickButRemove);
		findViewById(R.id.mmp_butChooseFromPhonebook).setOnClickListener(clickButPhonebook);
		etPhoneNumber = (EditText) findViewById(R.id.mmp_PhoneNumber);
		etPhoneNumber.setOnTouchListener(editPhone);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, not only the up arrow, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == PICK_CONTACT) {
			try {
				// The picked URI points at one phone row, so its first row holds the chosen
				// number; any exception, one from a null intent included, is swallowed and leaves
				// the field as it was.
				Cursor c =  managedQuery(intent.getData(), null, null, null, null);

				if (c.moveToFirst()) {
					String numero = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));//numero telefono
					etPhoneNumber.setText(numero);
				}
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener editPhone = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The country prefix is inserted only on release and only when the field is empty,
			// with the cursor placed after it; returning false lets the EditText still handle the
			// touch for focus and keyboard.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				String text = ((EditText) v).getText().toString();
				if (text.length() == 0) {
					TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceCountry = tel.getSimCountryIso();
					String prefix = country2phone.getPhone(deviceCountry);
					((EditText) v).setText(prefix+text);
					((EditText) v).setSelection(prefix.length());
				}
			}
			return false;
		}
	};


	private View.OnClickListener clickButAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String smsText = "";
			String phoneNumber = etPhoneNumber.getText().toString();
			if (validatePhoneNumber(phoneNumber) == false) {
				Toast.makeText(context, R.string.msg_no_valid_number, Toast.LENGTH_LONG).show();
				etPhoneNumber.requestFocus();
			} else {
				phoneNumber = formatPhoneNumber(phoneNumber);

				// Builds the command from prefix, number and type suffix: an operator entry for
				// +393331234567 becomes SET PHONE +393331234567 OPR, an administrator entry gets
				// no suffix, and USER_EXTENDED sends the same text as USER.
				switch (userType) {
				case ADMINISTRATOR:
					smsText += K_ADD_NUMBER;
					smsText += phoneNumber;
					break;
				case OPERATOR:
					smsText += K_ADD_NUMBER;
					smsText += phoneNumber;
					smsText += TYPE_USER_OPERATOR;
					break;
				case USER:
					smsText += K_ADD_NUMBER;
					smsText += phoneNumber;
					smsText += TYPE_USER_USER;
					break;
				case USER_EXTENDED:
					smsText += K_ADD_NUMBER;
					smsText += phoneNumber;
					smsText += TYPE_USER_USER;
					break;
				default:
					break;
				}
				smsSender.sendSMS(smsText);
			}
		}
	};

	private View.OnClickListener clickButRemove= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phoneNumber = etPhoneNumber.getText().toString();
			if (validatePhoneNumber(phoneNumber) == false) {
				Toast.makeText(context, R.string.msg_no_valid_number, Toast.LENGTH_LONG).show();
				etPhoneNumber.requestFocus();
			} else {
				phoneNumber = formatPhoneNumber(phoneNumber);
				String smsText = "";
				// Removal ignores userType and always sends RESET PHONE followed by the formatted
				// number.
				smsText += K_DEL_NUMBER;
				smsText += phoneNumber;
				smsSender.sendSMS(smsText);
			}
		}
	};

	private View.OnClickListener clickButPhonebook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intentContact = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI); 
			startActivityForResult(intentContact, PICK_CONTACT);  
		}
	};

	private RadioGroup.OnCheckedChangeListener selectUser = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.mmp_rb1:
				userType = ADMINISTRATOR;
				break;
			case R.id.mmp_rb2:
				userType = OPERATOR;
				break;
			case R.id.mmp_rb3:
				userType = USER;
				break;
			case R.id.mmp_rb4:
				userType = USER_EXTENDED;
				break;
			default:
				break;
			}
		}
	};

	private String formatPhoneNumber (String phoneNumber) {
		String prefix = "";
		// Only the first character is checked for "+"; an empty string would throw here, but
		// callers validate first. A number starting "00" already carries its country code too.
		int plus = phoneNumber.substring(0, 1).indexOf("+");
		// No prefix is added when the number starts with + or 00; otherwise it comes from the
		// network country, while the touch listener uses the SIM country.
		if (plus == -1 && !phoneNumber.startsWith("00")) {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceCountry = tel.getNetworkCountryIso();
			prefix = country2phone.getPhone(deviceCountry);
		}
		// Strips the same separators as validatePhoneNumber, so 333 (12) 34.567 becomes 3331234567
		// before the prefix is put in front.
		String phNumber = phoneNumber.replace(" ", "");
		phNumber = phNumber.replace("-", "");
		phNumber = phNumber.replace("(", "");
		phNumber = phNumber.replace(")", "");
		phNumber = phNumber.replace(".", "");
		return prefix+phNumber;
	}

	private boolean validatePhoneNumber (String phoneNumber) {
		String phNumber = phoneNumber.replace(" ", "");
		phNumber = phNumber.replace("-", "");
		phNumber = phNumber.replace("(", "");
		phNumber = phNumber.replace(")", "");
		phNumber = phNumber.replace(".", "");

		// Once separators are removed, the whole string must match an optional prefix followed by
		// 8 to 20 digits. For example, +393331234567 matches as +393 followed by nine digits,
		// while 1234567 has only seven digits and fails, as does an empty field.
		Pattern pattern = Pattern.compile("((\\+[1-9]{3,4}|0[1-9]{4}|00[1-9]{3})\\-?)?\\d{8,20}");
		
		return pattern.matcher(phNumber).matches();
	}
}
