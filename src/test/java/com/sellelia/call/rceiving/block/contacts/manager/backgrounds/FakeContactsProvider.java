/*
 * Contacts provider held in memory for Robolectric: addContact appends a row to a static list,
 * query filters that list by the URI's first path segment and copies the asked columns into a
 * MatrixCursor, and update writes custom_ringtone onto every row the same filter selects. The list
 * is cleared in onCreate, so contacts must be added after the provider is created, or they are
 * lost.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts for the tests: phones list, phone lookup by number, one contact by id, and
 * updates of a contact's custom_ringtone.
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Each row maps column names to values, so query can project any name; a column a row lacks
     * comes back null.
     */
    static final List<Map<String, Object>> contacts = new ArrayList<>();

    static void addContact(String name, String number) {
        Map<String, Object> contact = new HashMap<>();
        // Ids start at 1 in insertion order: the first contact gets _id 1, contact_id 1 and lookup
        // "key1".
        int id = contacts.size() + 1;
        contact.put("_id", id);
        contact.put("contact_id", id);
        contact.put("lookup", "key" + id);
        contact.put("display_name", name);
        contact.put("data1", number);
        contacts.add(contact);
    }

    /**
     * index is the zero-based list position, one less than _id; the result is null until an update
     * sets a ringtone.
     */
    static Object ringtoneOf(int index) {
        return contacts.get(index).get("custom_ringtone");
    }

    @Override
    public boolean onCreate() {
        contacts.clear();
        return true;
    }

    /**
     * phone_lookup compares segment 1 with the stored number, spaces removed on both sides, so
     * "98765 11111" matches "9876511111"; contacts compares the last segment with _id; any other
     * first segment selects every row. A URI with no path segments throws at path.get(0).
     */
    private List<Map<String, Object>> select(Uri uri) {
        List<String> path = uri.getPathSegments();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> contact : contacts) {
            String id = String.valueOf(contact.get("_id"));
            if (path.get(0).equals("phone_lookup") ? contact.get("data1").toString().replace(" ", "").equals(path.get(1).replace(" ", ""))
                    : path.get(0).equals("contacts") ? id.equals(path.get(path.size() - 1))
                    : true) {
                rows.add(contact);
            }
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection only _id and display_name are returned.
        if (projection == null) {
            projection = new String[]{"_id", "display_name"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> contact : select(uri)) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = contact.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = select(uri);
        for (Map<String, Object> contact : rows) {
            // values.get gives null when the key is absent, so an update without custom_ringtone
            // clears it; the count returned is the number of rows matched.
            contact.put("custom_ringtone", values.get("custom_ringtone"));
        }
        return rows.size();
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
}
