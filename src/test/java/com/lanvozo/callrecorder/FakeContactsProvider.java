/*
 * Test content provider holding one contact with a fixed id, number and photo. query picks the
 * kind of request from the URI's first path segment and answers with a cursor whose columns follow
 * the caller's projection. Inserts, updates and deletes change nothing.
 */
package com.lanvozo.callrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts provider with one contact, for phone lookups, name searches and the contact photo.
 */
public class FakeContactsProvider extends ContentProvider {
    public static final String NAME = "Alice Example";
    public static final String NUMBER = "5550100";
    public static final long ID = 7;
    /** A 3 x 2 PNG. */
    public static final byte[] PHOTO = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mM4IScHQQxwFgBBAAYZ1ETuGQAAAABJRU5ErkJggg==", 0);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        boolean match;
        if (path.get(0).equals("phone_lookup")) {
            // A loose number comparison, so a lookup number written with separators still matches.
            match = PhoneNumberUtils.compare(path.get(1), NUMBER);
        } else if (path.get(0).equals("contacts")) {
            // The second segment is compared with ID as text, so contacts/7 and paths below it
            // match.
            match = path.get(1).equals(String.valueOf(ID));
        } else {
            // Any other URI, such as a name search, matches when its selection text contains the
            // first word of NAME; a null selection never matches.
            match = selection != null && selection.contains("Alice");
        }
        // Keyed by the provider's column names, so each projection entry picks its value by name.
        Map<String, Object> row = new HashMap<>();
        row.put("_id", ID);
        row.put("display_name", NAME);
        row.put("data1", NUMBER);
        row.put("data15", PHOTO);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (match) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Requested columns the row lacks come back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        // With no match the cursor still has the projection's columns, just no rows.
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
