/*
 * Works out how far a picked picture is turned and turns the bitmap by that angle. getRotation
 * reads the angle in degrees from the file's EXIF orientation tag for a camera shot, or from
 * MediaStore's orientation column otherwise. rotate then applies that angle with a Matrix. Any
 * exception while reading is printed and gives 0, and rotate returns a bitmap unchanged when the
 * angle is 0.
 */
package com.sellelia.call.rceiving.block.contacts.manager.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Turns a picked picture upright: a camera shot by its EXIF orientation, a gallery image by the
 * orientation MediaStore keeps for it.
 */
final class ImageRotator {

    private ImageRotator() {
    }

    static int getRotation(Context context, Uri imageUri, boolean isCamera) {
        try {
            if (isCamera) {
                try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
                    // A picture without the tag counts as ORIENTATION_NORMAL, and mirrored or
                    // transposed values fall to the default, so those give 0 too.
                    switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                        default:
                            return 0;
                    }
                }
            }
            // Reached only for gallery images; a null or empty cursor leaves the result at 0.
            try (Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    static Bitmap rotate(Bitmap bitmap, int degrees) {
        // The same bitmap object comes back, not a copy, so callers must not recycle the input and
        // then use the result.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filter true the rotated pixels are smoothed; at 90 or 270 degrees width and height
        // swap, so a 400x300 bitmap comes back 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
