/*
 * Cursor adapter that writes each device's label and number into a row's two TextViews. It paints
 * one row with a highlight background when its cursor position equals the position passed as a
 * string; the Interface.NULL value means no row is highlighted.
 */
package it.seneca.temp;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

public class SimpleListItemActive extends SimpleCursorAdapter {

	private int selected=-1;
	public SimpleListItemActive(Context context, int layout, Cursor c,
			String[] from, int[] to,String selectedPos){
		// Flags 0 mean the adapter does not register an automatic requery observer.
		super(context, layout, c, from, to,0);
		
		if(!selectedPos.equals(Interface.NULL))selected=Integer.valueOf(selectedPos);
	}
	
	
	@Override
	public void bindView(View view,Context context,Cursor cursor){
		
		int pos=cursor.getPosition(); 
			
		TextView label=(TextView)view.findViewById(R.id.slia_label);
		TextView phone=(TextView)view.findViewById(R.id.slia_phone);
		label.setText(cursor.getString(cursor.getColumnIndex(Interface.DEVICE_LABEL)));
		phone.setText(cursor.getString(cursor.getColumnIndex(Interface.DEVICE_NUMBER)));
		
		// Matches the cursor's row index against the parsed position; -1 never matches.
		if(pos==selected)view.setBackgroundResource(R.drawable.selected_myalarm);
	}
}
