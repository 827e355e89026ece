/*
 * Stand-in for the support library's DrawerLayout (com.android.support:support-v4, which no
 * registry here serves at the version the app uses). The first child is the content; every other
 * child is a drawer, closed (gone) at start, shown over the content while open. The listener is
 * told when a drawer opens or closes.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Drawers are picked by position here, not by layout_gravity as in the support class.
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).setVisibility(View.GONE);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}

	public void openDrawer(View drawer) {
		if (isDrawerOpen(drawer))
			return;
		// Opening is instant with no slide or scrim, and the listener hears it at once; the
		// support class reports when the drawer settles.
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	public void closeDrawer(View drawer) {
		if (!isDrawerOpen(drawer))
			return;
		drawer.setVisibility(View.GONE);
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}
}
