package com.sellelia.call.rceiving.block.contacts.manager.lib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for ImagePicker: the camera's temporary file, which lies under the FileProvider's
 * cache path, and pictures saved again from a gallery pick.
 */
final class ImageUtils {

    private ImageUtils() {
    }

    static File getTemporalFile(Context context, String name) {
        return new File(context.getCacheDir(), name + ".jpg");
    }

    /**
     * Returns the saved file's path, or null when the bitmap is null or cannot be written.
     */
    static String savePicture(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
