/*
 * Maps a Uri to a file system path. File Uris give their path directly. Document Uris from the
 * external storage, downloads and media providers are resolved through their document id. Anything
 * else is queried for its _data column. Every content query goes through getDataColumn, which
 * turns any failure into null.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into the absolute path of the file.
 */
public class FileUtils {

    /**
     * Handles file Uris, storage and media documents, and content Uris whose provider gives a
     * _data column. Returns null when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, so "primary:DCIM/a.jpg" splits into "primary"
            // and "DCIM/a.jpg".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The part after the colon is joined to the primary external storage directory;
                // the example gives <external storage>/DCIM/a.jpg.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The whole downloads id is read as a number and appended as a row id to the
                // public downloads Uri.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(split[0])), null, null);
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // split[0] selects the media collection, and any type other than image or video
                // falls to audio. split[1] is then matched against _id.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the _data column is asked for, and the first row's value is returned. The
        // try-with-resources statement closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any exception, including a missing column from getColumnIndexOrThrow, ends in a null
            // result.
            e.printStackTrace();
        }
        return null;
    }
}
