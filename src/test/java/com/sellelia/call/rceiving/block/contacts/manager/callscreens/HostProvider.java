/*
 * Provides a content provider that stands in for the phone's contacts and picture stores, so the
 * screens under test read fixed data. It answers three kinds of query: a contacts query with no
 * projection gets the picked contact, a contacts query with a projection gets a phone lookup that
 * matches only the one stored number, and any other authority gets one picture path. Inserts,
 * updates and deletes store nothing; they only report fixed results back to the caller.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The phone's contacts and media stores for these tests: one saved contact, which is also what the
 * contact picker returns, and a picture store that takes every picture under one
 * path.
 */
public class HostProvider extends ContentProvider {
    /**
     * The display name that the picker row and a matching phone lookup both return.
     */
    static final String NAME = "Asha Rao";
    /**
     * The one number a phone lookup matches; the tests open their screens with it to get a named
     * caller.
     */
    static final String NUMBER = "+919812345678";

    /** The contact's photo; a test that wants one writes the file. */
    static Uri photo() {
        // Uses a fixed name in the application's cache directory, so each call yields an equal
        // file: URI whether or not the file exists.
        return Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "asha.png"));
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is no state to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A contacts query with a null projection is answered as the contact picker's result: one
        // row of number and name.
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority()) && projection == null) {
            MatrixCursor picked = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            picked.addRow(new Object[]{NUMBER, NAME});
            return picked;
        }
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            // The cursor takes the caller's own projection, so the columns it asks for exist even
            // when no row matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            // PhoneNumberUtils.compare tolerates formatting differences; "+15550100" does not
            // match, so that lookup gets an empty cursor.
            if (PhoneNumberUtils.compare(uri.getLastPathSegment(), NUMBER)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Fills each requested column by name: display name, the id "7", or the photo
                    // URI; any other column is left null.
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? NAME
                            : projection[i].equals(ContactsContract.PhoneLookup._ID) ? "7"
                            : projection[i].equals(ContactsContract.PhoneLookup.PHOTO_URI) ? photo().toString() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        // Every query outside the contacts authority gets this single DATA row, whatever its
        // selection.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        cursor.addRow(new Object[]{"/sdcard/Pictures/picture.jpg"});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Reports a row URI with "1" appended as its last path segment; the values are discarded.
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Claims one row changed without storing anything.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports that no rows were deleted.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }
}
