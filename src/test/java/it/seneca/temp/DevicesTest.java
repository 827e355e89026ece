/*
 * Drives the device manager screen through its whole cycle, each step checked against the rows the
 * database holds. A save with no number stores nothing, and a full save adds a row. Clicking a row
 * loads it for editing in place. The contacts button fills the fields from the picked contact. A
 * delete goes through its confirmation dialog.
 */
package it.seneca.temp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** The device manager. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	@Test
	public void addEditPickFromContactsAndDelete() {
		MyalarmManage a = Robolectric.buildActivity(MyalarmManage.class).setup().get();
		ShadowActivity screen = shadowOf(a);
		EditText label = a.findViewById(R.id.ma_etLabel), number = a.findViewById(R.id.ma_etNumber);
		ListView list = a.findViewById(R.id.ma_lvDevice);
		// The options menu is opened and closed twice, with queued work run in between, before the
		// shadow's menu is checked for three items.
		for (int shown = 0; shown < 2; shown++) {
			a.openOptionsMenu();
			Rig.idle();
			a.closeOptionsMenu();
		}
		assertEquals(3, screen.getOptionsMenu().size());

		// This first save has a label but no number, so nothing is stored and the empty-list view
		// stays visible.
		screen.clickMenuItem(R.id.mnu_mmAdd);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ma_toolbar).getVisibility());
		label.setText("Home");
		screen.clickMenuItem(R.id.mnu_mmSave);
		assertEquals(Collections.emptyList(), Rig.devices());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ma_NoDevice).getVisibility());

		screen.clickMenuItem(R.id.mnu_mmAdd);
		label.setText("Home");
		number.setText("+393331112222");
		screen.clickMenuItem(R.id.mnu_mmSave);
		assertEquals(Arrays.asList("Home +393331112222"), Rig.devices());
		assertEquals(View.GONE, a.findViewById(R.id.ma_toolbar).getVisibility());
		assertEquals(1, list.getAdapter().getCount());

		// Clicking row 0 loads that device into the editor, so this save changes the existing row
		// rather than adding one.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals("Home", label.getText().toString());
		label.setText("Cottage");
		screen.clickMenuItem(R.id.mnu_mmSave);
		assertEquals(Arrays.asList("Cottage +393331112222"), Rig.devices());

		Contacts.install();
		screen.clickMenuItem(R.id.mnu_mmAdd);
		a.findViewById(R.id.ma_butRubrica).performClick();
		Intent pick = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker's result carries Contacts.PICKED, so the screen fills label and number from
		// that provider row.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Contacts.PICKED));
		assertEquals("Anna", label.getText().toString());
		assertEquals("+39 333 4445555", number.getText().toString());
		screen.clickMenuItem(R.id.mnu_mmSave);
		assertEquals(Arrays.asList("Cottage +393331112222", "Anna +39 333 4445555"), Rig.devices());

		// Delete only asks for confirmation; the positive button confirms it, and idle lets the
		// list reload before the counts are read.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		screen.clickMenuItem(R.id.mnu_mmDelete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.idle();
		assertEquals(Arrays.asList("Anna +39 333 4445555"), Rig.devices());
		assertEquals(1, list.getAdapter().getCount());
	}
}
