/*
 * Serves a fixed two-row table to tests through ContentProvider.query. The write methods change
 * nothing and report no change.
 */
package com.welrinix.wasavi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A Contacts provider for tests: two phone numbers, filtered by display name or raw contact id. */
public class TestContacts extends ContentProvider {
    /**
     * Column 0 is matched against raw_contact_id and column 2 against display_name. Each row has
     * five values, so the projection must name five columns, since MatrixCursor.addRow throws when
     * the lengths differ.
     */
    static final Object[][] ROWS = {
            {11L, 21L, "Carol", "+15550100", "mobile"},
            {12L, 22L, "Dan", "+15550199", "work"},
    };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS) {
            // A null selection returns both rows. Otherwise only the start of the selection is
            // read and compared with args[0]: raw_contact_id with "12" returns the second row, and
            // any other selection returns no rows.
            if (selection == null
                    || selection.startsWith("display_name") && row[2].equals(args[0])
                    || selection.startsWith("raw_contact_id") && row[0].toString().equals(args[0])) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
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
