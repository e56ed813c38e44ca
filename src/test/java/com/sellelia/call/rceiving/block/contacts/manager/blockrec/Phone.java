/*
 * Answers content queries with fixed in-memory cursors and accepts writes without storing
 * anything. A query on any authority other than the contacts one returns a single image-path row,
 * so the same class can also be registered for the media store. A phone-lookup filter URI returns
 * a name and id row only when its last segment is exactly the full number with country code. Any
 * other contacts query returns the two name and number rows. Inserts return the given URI with "1"
 * appended, updates report one row and deletes report none.
 */
package com.sellelia.call.rceiving.block.contacts.manager.blockrec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * The phone's contacts and picture store for these tests: two people, one with a spaced number,
 * whom a lookup finds by her full number; every picture is kept under one path.
 */
public class Phone extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            pictures.addRow(new Object[]{"/sdcard/Pictures/picture.jpg"});
            return pictures;
        }
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor found = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID});
            // The compare is exact, so the spaced form without a prefix in the phone list below
            // would find no one here.
            if (uri.getLastPathSegment().equals("+919876511111")) {
                found.addRow(new Object[]{"Asha", 7});
            }
            return found;
        }
        MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        phones.addRow(new Object[]{"Asha", "98765 11111"});
        phones.addRow(new Object[]{"Ravi", "+919876522222"});
        return phones;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
