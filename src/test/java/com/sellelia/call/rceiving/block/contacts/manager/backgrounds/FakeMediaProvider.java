/*
 * Media provider held in memory: query returns every image added with addImage, whatever the URI,
 * projection or selection, in the fixed column order bucket name, data path, _id; insert records
 * each ContentValues and answers with the running count appended to the URI. Both lists are static
 * and cleared in onCreate, so tests fill them after the provider is created.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media for the tests: the images a test puts in, each with its album and file, and
 * the rows the app inserts.
 */
public class FakeMediaProvider extends ContentProvider {
    static final List<Object[]> images = new ArrayList<>();
    static final List<ContentValues> inserted = new ArrayList<>();

    static void addImage(String album, String path) {
        // Row order must match the cursor's columns in query: album, path, then an _id starting at
        // 1.
        images.add(new Object[]{album, path, images.size() + 1});
    }

    @Override
    public boolean onCreate() {
        images.clear();
        inserted.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        for (Object[] image : images) {
            cursor.addRow(image);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // The count is shared by all URIs: the first insert yields .../1, the second .../2.
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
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
