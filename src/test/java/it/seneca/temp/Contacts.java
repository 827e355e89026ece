/*
 * Content provider that answers every query with a cursor of display name and number columns. The
 * cursor holds one row only when the URI is PICKED, and every write method does nothing. Tests
 * install it, then hand PICKED back as a picker's result, so the app's lookup of the picked
 * contact reads that row.
 */
package it.seneca.temp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The phone's contacts, holding one picked contact, for the contacts buttons. */
public class Contacts extends ContentProvider {
	static final Uri PICKED = Uri.parse("content://com.android.contacts/data/7");

	static void install() {
		// Registered under the contacts authority, so queries the app sends to that authority's
		// URIs reach query below.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		// Any other URI gets an empty cursor with the same two columns.
		if (uri.equals(PICKED))
			c.addRow(new Object[] { "Anna", "+39 333 4445555" });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
