// Stand-in for the device's contacts provider (authority com.android.contacts) for runs and tests
// under Robolectric: rows go in through insert and are kept in memory, no database behind them.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = rows.size() + 1;
		row.put(BaseColumns._ID, id);
		rows.add(row);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Answers with the projection's columns. A selection admits a row when it is null or of the
	 * form column=value and the row holds that value.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri, selectionArgs and sortOrder are ignored. Rows come in insertion order from any
		// URI, unlike the platform contacts provider, which honours all three.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (selection != null) {
				String[] condition = selection.split("=", 2);
				if (!condition[1].trim().equals(row.getAsString(condition[0].trim()))) {
					continue;
				}
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing here, unlike the platform contacts provider.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
