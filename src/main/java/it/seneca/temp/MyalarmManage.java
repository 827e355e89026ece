/*
 * Runs a screen for the list of devices (label plus phone number) kept in the device table, where
 * the user can add, edit and delete them. Tapping a row loads it into the editing toolbar and sets
 * currentId. The add action sets currentId to 0, so a later save inserts instead of updating.
 * selectedDevice switches between list mode and edit mode and relies on the menu items cached in
 * onCreateOptionsMenu. refreshListView re-queries the table and swaps adapters. The contact picker
 * fills the number field and, if it is empty, the label field.
 */
package it.seneca.temp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Manage Device Of temperature control
 */
public class MyalarmManage extends ActionBarActivity implements Interface {
	
	/**
	 * One database handle, opened in onCreate and used for every query, insert, update and delete
	 * until onDestroy closes it.
	 */
	private SQLiteDatabase db;
	private DBDeviceHelper dbD;
	private Context context;
	private ListView lvDevice;
	private EditText etLabel,etNumber;
	private LinearLayout llToolBar;
	private TextView txtNoDevice;
	private ImageButton butRubrica;
	/**
	 * _id of the device being edited. 0 means a new device: save inserts, and selectedDevice
	 * disables delete because it only enables it for ids above 0.
	 */
	private int currentId=0;
	/**
	 * Request code that onActivityResult checks to recognise the contact picker's reply.
	 */
	private static final int PICK_CONTACT = 98;
	/**
	 * Cached in onCreateOptionsMenu; selectedDevice changes their visibility, so they must exist
	 * before any click reaches it.
	 */
	private MenuItem mnuAdd,mnuSave,mnuDel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_manage_myalarm);
        context=this;
        
        etLabel=(EditText)findViewById(R.id.ma_etLabel);
        etNumber=(EditText)findViewById(R.id.ma_etNumber);
        llToolBar=(LinearLayout)findViewById(R.id.ma_toolbar);
        butRubrica=(ImageButton)findViewById(R.id.ma_butRubrica);
        lvDevice=(ListView)findViewById(R.id.ma_lvDevice);
        butRubrica.setOnClickListener(click_butRubrica);
        lvDevice.setOnItemClickListener(selectDevice);
        txtNoDevice=(TextView)findViewById(R.id.ma_NoDevice);
        
        dbD=new DBDeviceHelper(context);
    	db=dbD.getReadableDatabase();
		// Runs after db and lvDevice are set, because it queries the table and installs the first
		// adapter on the list.
		refreshListView();
		
		//show backButton toolbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.listOfMyalarm);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Hides any soft keyboard once the window is set up, so the screen opens in list mode
		// without one.
		closeSoftKeyboard(lvDevice);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((CursorAdapter) lvDevice.getAdapter()).getCursor().close();
		db.close();
		dbD.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.manage_myalarm_menu, menu);
		mnuAdd=menu.findItem(R.id.mnu_mmAdd);
		mnuSave=menu.findItem(R.id.mnu_mmSave);
		mnuDel=menu.findItem(R.id.mnu_mmDelete);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.mnu_mmAdd:
			click_add();
			break;
		case R.id.mnu_mmSave:
			click_save();
			break;
		case R.id.mnu_mmDelete:
			click_delete();
			break;
		// Also catches the home/up button enabled below, which simply finishes the activity.
		default:
			finish();//exit from activity
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * callback on click ButRubrica
	 */
	private View.OnClickListener click_butRubrica=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intentContact, PICK_CONTACT);
		}
	};
	
	
	/**
	 * when responce from AddressBook returned
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		if (requestCode ==PICK_CONTACT) {
			try {
				// managedQuery ties the cursor to the activity's lifecycle, so it is not closed
				// here. Any failure, including a cancelled pick with no intent data, is caught and
				// leaves both fields unchanged.
				Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
				if (cursor.moveToFirst()) {
					String numero=cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String label=cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					// A label the user already typed is kept; the phone number is always replaced.
					if(etLabel.getText().toString().equals(""))etLabel.setText(label);
					etNumber.setText(numero);
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	
	private AdapterView.OnItemClickListener selectDevice=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// For a cursor adapter the row id is the _id column, so this is the table key,
			// narrowed to int.
			currentId=(int)id;
			String table=TABLE_DEVICE;
			String where="_id=?";
			String[] whereAr={String.valueOf(currentId)};
			//read data from _id selected
			Cursor c = db.query(table, null, where, whereAr, null, null, null);
			if(c.moveToFirst()){
				etNumber.setText(c.getString(c.getColumnIndex(DEVICE_NUMBER)));
				etLabel.setText(c.getString(c.getColumnIndex(DEVICE_LABEL)));
			}else{
				etNumber.setText("");
				etLabel.setText("");
			}
			c.close();
			selectedDevice(true);
			
		}
	};
	
	
	
	
	/**
	 * show softkeyboard
	 */
	private void click_add(){
		currentId=0;
		selectedDevice(true);
	}
	
	
	
	
	/**
	 * callBack to SaveData
	 */
	private void click_save(){
		
		String number=etNumber.getText().toString();
		String label=etLabel.getText().toString();
		
		// Uses the non-short-circuit |, so both checks are evaluated. A write happens only when
		// both fields are non-empty. For example, number "" and label "Home" skips the write, yet
		// the editor still closes and the fields are cleared below.
		if(!(number.isEmpty()|label.isEmpty())){
			
			//inser values rom edittext
			ContentValues cv=new ContentValues();
			cv.put(DEVICE_LABEL,label);
			cv.put(DEVICE_NUMBER,number);
			if(currentId==0){//save new Device
				db.insert(TABLE_DEVICE, null, cv);
				
			}else{
				db.update(TABLE_DEVICE, cv, "_id=?", new String[]{String.valueOf(currentId)});
			}
			
			refreshListView();
		}
		selectedDevice(false);
		etNumber.setText("");
		etLabel.setText("");
	}	


	
	
	
	/**
	 * CallBack on delete Item 
	 */
	private void click_delete(){
		AlertDialog.Builder ab=new AlertDialog.Builder(context);
		ab.setTitle(R.string.attention);
		ab.setMessage(R.string.areYouSure);
		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){}
		});
		ab.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				db.delete(TABLE_DEVICE, "_id=?", new String[]{String.valueOf(currentId)});
				refreshListView();
				selectedDevice(false);
			}
		});
		AlertDialog adt=ab.create();
		adt.show();
	}
	
	
	
	
	
	/**
	 * show propery menu and select all EditText
	 * m-> if true show Soft KeyBoard else hide
	 */
	private void selectedDevice(boolean m){
		mnuAdd.setVisible(!m);
		mnuDel.setVisible(m);
		mnuSave.setVisible(m);
		llToolBar.setVisibility(m?View.VISIBLE:View.GONE);
		// Counts rows from the adapter currently installed, so it reflects the last
		// refreshListView.
		boolean hasDevices=lvDevice.getAdapter().getCount()>0;
		
		// Edit mode always hides the list. List mode shows it only when it has rows; otherwise,
		// for example with count 0 and m false, the list is GONE and the no-device text is
		// VISIBLE.
		lvDevice.setVisibility(m?View.GONE:hasDevices?View.VISIBLE:View.GONE);
		txtNoDevice.setVisibility(!m&&!hasDevices?View.VISIBLE:View.GONE);
		
		mnuDel.setEnabled(currentId>0);
		
		if(m){//show softKeyboard
			etLabel.requestFocus();
			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etLabel,InputMethodManager.SHOW_IMPLICIT);
		}else{
			//hide SoftKeyboard
			closeSoftKeyboard(llToolBar);
		}
	}
	
	
	
	
	
	
	/**
	 * Update data on ListView
	 */
	private void refreshListView(){
		// The adapter owns this cursor until the next refresh or onDestroy closes it.
		Cursor c = db.query(TABLE_DEVICE, null, null, null, null, null, null);
		SimpleListItemActive slia=new SimpleListItemActive(
				context,
				R.layout.main_simple_list_item_active,
				c,
				new String [] {DEVICE_LABEL, DEVICE_NUMBER}, 
				new int [] {R.id.slia_label, R.id.slia_phone},
				NULL);
		
		if(slia.getCount()>0){
			lvDevice.setVisibility(View.VISIBLE);
			txtNoDevice.setVisibility(View.GONE);
		}else{
			lvDevice.setVisibility(View.GONE);
			txtNoDevice.setVisibility(View.VISIBLE);
		}
		// The previous cursor is closed before the swap so each refresh leaves only one open.
		if(lvDevice.getAdapter()!=null)//the list's previous cursor is done with
			((CursorAdapter) lvDevice.getAdapter()).getCursor().close();
		lvDevice.setAdapter(slia);
	}
	
	
	
	
	

	private void closeSoftKeyboard(View view){
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window supplies the token needed to hide the keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	
	

}
