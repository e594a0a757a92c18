/*
 * Stands in for the phone's contacts provider. fill stores the rows in a static array and
 * registers this class under the contacts authority. Every query then returns all of those rows as
 * one three-column cursor, whatever URI, projection, selection or order is asked for.
 */
package com.valrato.StaySecure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts provider: one row a number (name, number, photo if given), in name order. */
public class PhoneBook extends ContentProvider {

	/**
	 * Shared by every instance and kept between tests until fill replaces it; the empty default
	 * gives an empty cursor.
	 */
	static String[][] rows = {};

	/** Puts these {name, number} or {name, number, photo URI} rows (in name order) in the phone's contacts. */
	static void fill(String[]... r) {
		rows = r;
		// Registering under ContactsContract.AUTHORITY sends resolver queries for contacts to this
		// class.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1", "photo_uri" });
		// Rows are never sorted here, so callers must pass them in name order; a two-element row
		// gets a null photo_uri.
		for (String[] r : rows)
			c.addRow(new Object[] { r[0], r[1], r.length > 2 ? r[2] : null });
		return c;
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
