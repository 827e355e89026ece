/*
 * Stand-in for the support library's ActionBarActivity (com.android.support:appcompat-v7, which no
 * registry here serves): an Activity whose support action bar hands on to the framework one.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// Never null here; appcompat gives null when the window has no action bar.
		return new ActionBar(getActionBar());
	}
}
