/*
 * Turns a menu item id into an Intent for the caller to start: the command phonebook item opens
 * ManagePhonebooks with a title resource id as an extra, the about item opens About, and anything
 * else opens BoilerControl.
 */
package it.seneca.temp;

import android.content.Context;
import android.content.Intent;

import it.seneca.temp.module1.BoilerControl;

public class ManageMenus {
	private Context context;
	
	public ManageMenus (Context context) {
		this.context = context;
	}
	
	public Intent getIntentFromSelectedMenu (int menuId) {
		int type=0;
		Intent i = new Intent();
		switch (menuId) {
		case R.id.mnu_manageComandPhonebook:
			type = R.string.mp_Comand;
			i.setClass(context, ManagePhonebooks.class);
			i.putExtra(Interface.PHONEBOOK_TYPE, type);
			break;
			
		case R.id.mnu_About:
			i.setClass(context, About.class);
			break;

		default:
			i.setClass(context, BoilerControl.class);
			break;
		}
		
		return i;
	}
}
