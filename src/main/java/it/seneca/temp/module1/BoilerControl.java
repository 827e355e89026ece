/*
 * Runs an SMS-driven boiler controller screen. A drawer lists stored devices, and picking one
 * loads that device's phone number, saved setpoints and last operation mode from shared
 * preferences. The mode spinner, the comfort/economy buttons and the circular tuner build command
 * strings and send them through SenderX. Broadcasts from sent SMS and from temperature replies
 * update the visible widgets and the temperature text. Most preference keys are the device phone
 * number plus a suffix, so each device keeps its own values. The controls stay disabled until a
 * device is selected.
 */
package it.seneca.temp.module1;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.seneca.temp.DBDeviceHelper;
import it.seneca.temp.Interface;
import it.seneca.temp.ManageMenus;
import it.seneca.temp.MyalarmManage;
import it.seneca.temp.R;
import it.seneca.temp.SimpleListItemActive;
import it.seneca.temp.manageSMS.SenderX;

public class BoilerControl extends ActionBarActivity implements Interface, PreferenceMod1 {

	/**
	 * Positions in operationModes and in the spinner. They are also the values stored as the
	 * operation mode ID.
	 */
	private static final int PROGRAM = 0;
	private static final int CONTROL_TC = 1;
	private static final int CONTROL_TE = 2;
	private static final int MANUAL = 3;

	private SharedPreferences sp;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout slideDrawer;
	private ListView lvDevice;
	private SenderX smsSender;
	private DBDeviceHelper dbD;
	private SQLiteDatabase db;
	private Context context;
	private ActionBar actionBar;

	private TextView tvCurrentTemp;
	private ImageButton butLastTemp;
	private Button butSend;
	private RadioButton butEconomy;
	private RadioButton butComfort;

	private Spinner spOperationMode;
	private String[] operationModes;
	private String phoneNumber;
	/**
	 * Static, so the last mode sent is shared by all instances of this activity. Unlike instance
	 * fields, it survives the activity being recreated in the same process.
	 */
	private static int oldOperationModeSet = 0;
	private int operationModeID;

	private CircularTempSetter circTuner;
	// Visibility codes per widget (economy, comfort, send/tuner, manual close, manual open)
	private final String wv_PROGRAM = "00044";
	private final String wv_CONTROL_TC = "40044";
	private final String wv_CONTROL_TE = "04044";
	private final String wv_MANUAL = "44400";
	/**
	 * Chosen by the spinner listener but applied only in showHideWidget, which runs after an
	 * SMS_SEND broadcast or when the current mode is re-selected.
	 */
	private String widgetVisible = wv_PROGRAM;
	private Button butManualClose;
	private Button butManualOpen;
	/**
	 * Chooses which setpoint key, default (20 or 18), colour and command prefix the tuner uses.
	 */
	private boolean isComfort = true;
	/**
	 * Holds the list position, while selectedMyalarmPOS holds the row id passed to
	 * smsSender.setDevicePOS and dbD.getTitle. NULL in either one means no device is selected.
	 */
	private String selectedMyalarmID;
	private String selectedMyalarmPOS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m1_main);

		context = this;

		slideDrawer = (LinearLayout) findViewById(R.id.slideDrawer);
		lvDevice = (ListView) findViewById(R.id.la_lvDevice);
		lvDevice.setOnItemClickListener(new DrawerItemClickListener());

		lvDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				startManageDevice();
				return false;
			}
		});

		actionBar = getSupportActionBar();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.m1_parentLayout);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.select_device, R.string.close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// If the drawer closes with no device chosen, the first row is selected
				// automatically when one exists. Otherwise the user is told to add a device first.
				if (selectedMyalarmID.equals(NULL)
						| selectedMyalarmPOS.equals(NULL)) {
					if (lvDevice.getAdapter().getCount() > 0)
						selectionOfMYAlarm.onItemClick(null, null, 0, lvDevice.getAdapter().getItemId(0));
					else {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								context);
						ab.setTitle(R.string.attention);
						ab.setMessage(R.string.add_myalarm_before);
						ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						ab.create().show();
					}
				}
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		smsSender = new SenderX(context);

		sp = getSharedPreferences(SP_MYALARMAPP,
				Context.MODE_PRIVATE);

		// Both receivers must stay registered until onDestroy unregisters them. Otherwise mode and
		// temperature replies would stop updating the screen.
		context.registerReceiver(smsReciver, new IntentFilter("SMS_SEND"));
		context.registerReceiver(getTempReciver, new IntentFilter(
				BROADCAST_RECIVED_SMS_FROM_GET_TEMP));

		spOperationMode = (Spinner) findViewById(R.id.m1_spOperationMode);
		tvCurrentTemp = (TextView) findViewById(R.id.m1_tvTemp);
		butLastTemp = (ImageButton) findViewById(R.id.m1_butRefreshSetTemperature);
		butEconomy = (RadioButton) findViewById(R.id.m1_butEconomy);
		butComfort = (RadioButton) findViewById(R.id.m1_butComfort);
		butSend = (Button) findViewById(R.id.m1_butSend);
		butManualClose = (Button) findViewById(R.id.m1_butManualClose);
		butManualOpen = (Button) findViewById(R.id.m1_butManualOpen);

		circTuner = (CircularTempSetter) findViewById(R.id.m1_TempSetter);

		butEconomy.setOnClickListener(clickBut);
		butComfort.setOnClickListener(clickBut);
		butSend.setOnClickListener(clickBut);
		butManualClose.setOnClickListener(clickBut);
		butManualOpen.setOnClickListener(clickBut);

		operationModes = new String[4];

		operationModes[PROGRAM] = getString(R.string.m1_mode_programm);
		operationModes[CONTROL_TC] = getString(R.string.m1_mode_control_c);
		operationModes[CONTROL_TE] = getString(R.string.m1_mode_control_e);
		operationModes[MANUAL] = getString(R.string.m1_mode_manual);

		ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, operationModes);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOperationMode.setAdapter(aa);

		spOperationMode.setOnItemSelectedListener(operationModeChange);

		// Matches the initial isComfort value of true, so the button and the setpoint key agree
		// before any click.
		butComfort.setChecked(true);

		circTuner.setCircularTempOnCentralClick(sendTemp);

		butLastTemp.setOnClickListener(clickLastTemp);

		dbD = new DBDeviceHelper(context);
		db = dbD.getReadableDatabase();

		Cursor c = db.query(TABLE_DEVICE, null, null, null,
				null, null, null);

		// With no stored devices, the device manager opens at once. Its return goes through
		// onActivityResult.
		if (c.moveToFirst())
			refreshListView();
		else
			startManageDevice(); // se lo trova gia' lo legge
		c.close();
	}

	private AdapterView.OnItemClickListener selectionOfMYAlarm = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {

			// The position goes into the ID and the row id goes into POS, and both are saved so
			// onResume can restore the selection.
			selectedMyalarmID = String.valueOf(position);
			selectedMyalarmPOS = String.valueOf(id);

			savePreference(SELECTED_MYALARM_ID, selectedMyalarmID);
			savePreference(SELECTED_MYALARM_POS, selectedMyalarmPOS);

			// setDevicePOS both points the sender at the device and returns its phone number. That
			// number prefixes every per-device preference key read below.
			phoneNumber = smsSender.setDevicePOS(Integer
					.valueOf(selectedMyalarmPOS));
			refreshListView();

			String wichTemp;

			if (isComfort)
				wichTemp = K_TEMP_CONFORT;
			else
				wichTemp = K_TEMP_ECONOMY;

			// Loads the stored setpoint for the current comfort/economy choice. If none is saved
			// yet, it falls back to 20 for comfort or 18 for economy.
			circTuner.setProgress(sp.getFloat(phoneNumber + wichTemp,
					isComfort ? 20 : 18));

			circTuner.invalidate();

			// Enabling also closes the drawer.
			setEnabled(true);

			actionBar.setSubtitle(getText(R.string.myAlarm) + ": "
					+ dbD.getTitle(db, selectedMyalarmPOS));

		}

	};

	private View.OnClickListener clickBut = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.m1_butComfort:
				isComfort = true;
				switchComfortEconomy(isComfort);
				break;
			case R.id.m1_butEconomy:
				isComfort = false;
				switchComfortEconomy(isComfort);
				break;
			case R.id.m1_butSend:
				sendTemp();
				break;
			// The manual commands are sent directly and save nothing to preferences.
			case R.id.m1_butManualClose:
				smsSender.sendSMS(COMMAND_SET_MANUAL_CLOSE);
				break;
			case R.id.m1_butManualOpen:
				smsSender.sendSMS(COMMAND_SET_MANUAL_OPEN);
				break;
			}

		}
	};

	private View.OnClickListener clickLastTemp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			smsSender.sendSMS(COMMAND_GET_TEMP);
		}
	};

	private AdapterView.OnItemSelectedListener operationModeChange = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> aa, View view, int position,
				long id) {

			// Stays empty for an unknown position, which then sends nothing.
			String smsBody = "";
			switch (position) {
			case PROGRAM:
				widgetVisible = wv_PROGRAM;
				smsBody = COMMAND_SET_MODE_PROGRAMM;
				break;
			case CONTROL_TC:
				widgetVisible = wv_CONTROL_TC;
				smsBody = COMMAND_SET_MODE_CONTROL_TC;
				break;
			case CONTROL_TE:
				widgetVisible = wv_CONTROL_TE;
				smsBody = COMMAND_SET_MODE_CONTROL_TE;
				break;
			case MANUAL:
				widgetVisible = wv_MANUAL;
				smsBody = COMMAND_SET_MODE_MANUAL;
				break;
			}

			// Re-selecting the stored mode only refreshes visibility and sends no SMS. This covers
			// resetSpinner in onResume, if the listener fires for that selection. A new mode is
			// saved and sent, and the widgets change only when the SMS_SEND broadcast arrives.
			if (position == oldOperationModeSet)
				showHideWidget();
			else if (smsBody.length() > 0) {
				operationModeID = position;
				oldOperationModeSet = position;
				saveSendOperationMode();
				smsSender.sendSMS(smsBody);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private CircularTempSetter.OnCircularTempClickListener sendTemp = new CircularTempSetter.OnCircularTempClickListener() {

		@Override
		public void onClick(CircularTempSetter view) {
			sendTemp();

		}
	};

	private BroadcastReceiver getTempReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String[] strings = intent.getStringArrayExtra(SMS_FROM_BODY);

			// The reply's second element must hold at least five characters. Everything after the
			// first five is shown. For example, a 9-character element keeps its last 4 characters,
			// and a 5-character one shows an empty value.
			if (strings == null || strings.length < 2 || strings[1] == null
					|| strings[1].length() < 5)
				return;

			String temp = strings[1].substring(5, strings[1].length());
			tvCurrentTemp.setText(temp + " C°");

		}
	};

	private BroadcastReceiver smsReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires for every SMS_SEND broadcast, including setpoint and manual commands, and each
			// time reapplies the visibility of the current widgetVisible.
			showHideWidget();
		}
	};

	private void refreshListView() {

		Cursor c = db.query(TABLE_DEVICE, null, null, null,
				null, null, null);

		// Reads the saved position rather than the field, so the list reflects what was last
		// committed.
		selectedMyalarmID = sp.getString(SELECTED_MYALARM_ID, NULL);

		if (lvDevice.getAdapter() != null) // the list's previous cursor is done with
			((CursorAdapter) lvDevice.getAdapter()).getCursor().close();
		// The new adapter takes ownership of cursor c, which is closed on the next refresh.
		lvDevice.setAdapter(new SimpleListItemActive(context,
				R.layout.main_simple_list_item_active, c, new String[] {
						DEVICE_LABEL, DEVICE_NUMBER },
				new int[] { R.id.slia_label, R.id.slia_phone },
				selectedMyalarmID));
	}

	/**
	 * Opens the same preferences file as sp. commit writes synchronously, so the value is stored
	 * before the next step reads it.
	 */
	private void savePreference(String fieldName, String value) {
		SharedPreferences sp = getSharedPreferences(SP_MYALARMAPP,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spE = sp.edit();
		spE.putString(fieldName, value);
		spE.commit();
	}

	private void startManageDevice() {
		Intent intent = new Intent(getApplicationContext(),
				MyalarmManage.class);
		// onActivityResult looks for this request code when the device manager returns.
		startActivityForResult(intent, REQUEST_CODE_LIST_DEVICE_EMPTY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Clears both selections whatever the result code. Android runs this before onResume,
		// which then finds NULL, disables the controls and opens the drawer.
		if (requestCode == REQUEST_CODE_LIST_DEVICE_EMPTY) {
			savePreference(SELECTED_MYALARM_ID, NULL);
			savePreference(SELECTED_MYALARM_POS, NULL);

			refreshListView();
		}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectionOfMYAlarm.onItemClick(parent, view, position, id);
			// Marks the tapped row as checked after the selection is saved and applied.
			lvDevice.setItemChecked(position, true);
			mDrawerLayout.closeDrawer(slideDrawer);

		}
	}

	private void setEnabled(boolean enabled) {

		// Ties the drawer to the enabled state: when disabled, it is forced open so a device must
		// be picked.
		if (enabled)
			mDrawerLayout.closeDrawer(slideDrawer);
		else
			mDrawerLayout.openDrawer(slideDrawer);

		spOperationMode.setEnabled(enabled);
		butLastTemp.setEnabled(enabled);
		butComfort.setEnabled(enabled);
		butEconomy.setEnabled(enabled);
		butSend.setEnabled(enabled);
		butManualClose.setEnabled(enabled);
		butManualOpen.setEnabled(enabled);
		circTuner.setEnabled(enabled);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();

		findViewById(R.id.m1_sdb_manageMyalarm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// go to manage device
				startManageDevice();
			}
		});

		findViewById(R.id.m1_sdb_showSMSLog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogSMS();

			}
		});

		findViewById(R.id.m1_sdb_managePhoonebook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new ManageMenus(context)
						.getIntentFromSelectedMenu(R.id.mnu_manageComandPhonebook);
				// Both conditions are evaluated because of the non-short-circuit |. Either one
				// being NULL blocks opening the phonebook.
				if (selectedMyalarmID.equals(NULL)
						| selectedMyalarmPOS.equals(NULL)) {
					Toast.makeText(context, R.string.msg_not_my2_set, Toast.LENGTH_LONG).show();
				} else
					startActivity(i);

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the selection saved by selectionOfMYAlarm or cleared by onActivityResult.
		selectedMyalarmPOS = sp.getString(SELECTED_MYALARM_POS, NULL);
		selectedMyalarmID = sp.getString(SELECTED_MYALARM_ID, NULL);

		actionBar.setSubtitle(getText(R.string.myAlarm) + ": "
				+ dbD.getTitle(db, selectedMyalarmPOS));

		if (selectedMyalarmPOS.equals(NULL)
				| selectedMyalarmID.equals(NULL)) {
			setEnabled(false);
		} else {
			setEnabled(true);

			phoneNumber = smsSender.setDevicePOS(Integer
					.valueOf(selectedMyalarmPOS));

			// Sets both fields to the stored mode so the spinner selection in resetSpinner matches
			// oldOperationModeSet and sends nothing.
			operationModeID = oldOperationModeSet = sp.getInt(phoneNumber
					+ K_SET_OPERATION_MODE_ID, PROGRAM);

			resetSpinner();
		}

		// Shows the last stored temperature for this device, if one was saved under its phone
		// number.
		String temp = sp.getString(phoneNumber + K_TEMP, null);
		if (temp != null)
			tvCurrentTemp.setText(temp + " C°");

		refreshListView();

		String wichTemp;

		if (isComfort)
			wichTemp = K_TEMP_CONFORT;
		else
			wichTemp = K_TEMP_ECONOMY;

		// Reloads the setpoint so the tuner shows what was last sent for the current
		// comfort/economy choice.
		circTuner.setProgress(sp.getFloat(phoneNumber + wichTemp,
				isComfort ? 20 : 18));

		circTuner.invalidate();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(R.string.app_name);
		ab.setMessage(R.string.message_exit);
		ab.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		ab.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		ManageMenus mm = new ManageMenus(context);

		// Handle your other action bar items...
		int id = item.getItemId();
		switch (id) {
		case R.id.mnu_manageDevice:
			startManageDevice();
			break;

		case R.id.mnu_showLogSMS:
			showLogSMS();
			break;

		case R.id.mnu_manageComandPhonebook:
			if (selectedMyalarmID.equals(NULL)
					| selectedMyalarmPOS.equals(NULL)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setTitle(R.string.attention);
				ab.setMessage(R.string.add_myalarm_before);
				ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ab.create().show();
			} else {
				Intent i = mm.getIntentFromSelectedMenu(id);
				startActivity(i);
			}
			break;

		case R.id.mnu_About:
			Intent i = mm.getIntentFromSelectedMenu(id);
			startActivity(i);
			break;
		}
		// Every item is also passed to the drawer toggle, and the method always reports the item
		// as handled.
		mDrawerToggle.onOptionsItemSelected(item);

		return true;
	}

	private void showLogSMS() {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle("LOG SMS");

		ListView lv = new ListView(context);
		lv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		DBDeviceHelper dbD = new DBDeviceHelper(context);

		SQLiteDatabase db = dbD.getReadableDatabase();

		// Sorting by _id descending lists the newest log entries first. With no rows, the cursor
		// is closed and the list is left without an adapter.
		Cursor c = db.query(TABLE_LOG_SMS, null, null, null,
				null, null, "_id DESC");

		if (c.moveToFirst()) {
			lv.setAdapter(new SimpleCursorAdapter(context,
					R.layout.main_row_log_sms_layout, c, new String[] {
							SMS_FROM, SMS_DATE,
							SMS_BODY }, new int[] {
							R.id.rls_smsFrom, R.id.rls_smsDate,
							R.id.rls_smsBody }));
		} else
			c.close();
		db.close();
		dbD.close();

		ab.setView(lv);

		ab.setInverseBackgroundForced(true);

		ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		ab.create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registrations in onCreate.
		context.unregisterReceiver(getTempReciver);
		context.unregisterReceiver(smsReciver);

		db.close();
		dbD.close();

	}

	private void resetSpinner() {

		// Selecting the stored mode makes the spinner show what was last sent to this device.
		spOperationMode.setSelection(oldOperationModeSet);
	}

	private void showHideWidget() {
		butEconomy.setVisibility(Integer.valueOf(widgetVisible.substring(0, 1)));
		butComfort.setVisibility(Integer.valueOf(widgetVisible.substring(1, 2)));
		butSend.setVisibility(Integer.valueOf(widgetVisible.substring(2, 3)));
		// The tuner shares the send button's character, so both are always shown or hidden
		// together.
		circTuner.setVisibility(Integer.valueOf(widgetVisible.substring(2, 3)));
		butManualClose.setVisibility(Integer.valueOf(widgetVisible.substring(3,
				4)));
		butManualOpen.setVisibility(Integer.valueOf(widgetVisible.substring(4,
				5)));
		// Each control mode allows only one setpoint type. Simulating a click on that button
		// switches isComfort, colour and stored value to match.
		if (widgetVisible.equals(wv_CONTROL_TC)) {
			clickBut.onClick(butComfort);
		}

		if (widgetVisible.equals(wv_CONTROL_TE)) {
			clickBut.onClick(butEconomy);
		}
	}

	/**
	 * Called with the field's value by clickBut, so the parameter and isComfort always agree here.
	 */
	private void switchComfortEconomy(boolean isComfort) {

		float v;

		if (isComfort) {
			butComfort.setChecked(true);
			circTuner.setColor(getResources().getColor(R.color.confort));
			circTuner.setBottomLabel(R.string.m1_confort);
			v = sp.getFloat(phoneNumber + K_TEMP_CONFORT, 20);
		} else {
			butEconomy.setChecked(true);
			circTuner.setColor(getResources().getColor(R.color.economy));
			circTuner.setBottomLabel(R.string.m1_economy);
			v = sp.getFloat(phoneNumber + K_TEMP_ECONOMY, 18);
		}
		circTuner.setProgress(v);
		circTuner.invalidate();
	}

	private void sendTemp() {
		String s = isComfort ? COMMAND_SET_TEMP_C : COMMAND_SET_TEMP_E;

		// The tuner value is appended with String.valueOf. For example, a comfort setpoint of 21.5
		// sends COMMAND_SET_TEMP_C followed by "21.5".
		String smsBody = s + String.valueOf(circTuner.getProgress());

		smsSender.sendSMS(smsBody);
		// Saving after sending makes the sent value the one restored on the next resume or mode
		// switch.
		saveSendTemp();
	}

	private void saveSendTemp() {
		SharedPreferences.Editor e = sp.edit();
		e.putFloat(phoneNumber + (isComfort ? K_TEMP_CONFORT : K_TEMP_ECONOMY),
				circTuner.getProgress());
		e.commit();
	}

	private void saveSendOperationMode() {
		SharedPreferences.Editor e = sp.edit();
		// Stored under the device's phone number, so each device restores its own mode in
		// onResume.
		e.putInt(phoneNumber + K_SET_OPERATION_MODE_ID, operationModeID);
		e.commit();
	}

}
