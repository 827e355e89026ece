/*
 * Stand-in for the support library's ActionBarDrawerToggle (com.android.support:support-v4, which
 * no registry here serves at the version the app uses): shows the drawer image as the action
 * bar's Home indicator, and opens or closes the drawer when the Home item is selected.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes;

	/**
	 * The content description arguments are ignored; the support toggle sets them as the drawer
	 * opens and closes.
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
	}

	public void syncState() {
		activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return false;
		// The last child is taken as the drawer; the support toggle looks for the drawer on the
		// start side.
		View drawer = drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
		if (drawerLayout.isDrawerOpen(drawer))
			drawerLayout.closeDrawer(drawer);
		else
			drawerLayout.openDrawer(drawer);
		return true;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}
}
