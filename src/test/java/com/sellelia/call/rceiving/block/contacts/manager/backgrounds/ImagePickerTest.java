/*
 * Tests the ImagePicker helpers against gallery and camera activities registered with
 * Robolectric's package manager. The first test checks that pickImage starts a chooser with the
 * camera capture as its main intent and the gallery pick among its initial intents, writes a
 * 1600x1000 JPEG to the camera's output URI and reads it back scaled, then feeds a FileProvider
 * URI as a gallery result and reads both a path and a bitmap from it. The second checks that a
 * gallery-only pick starts nothing when no app handles it. Native graphics mode lets bitmaps
 * really encode and decode.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sellelia.call.rceiving.block.contacts.manager.lib.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    @Test
    public void aCameraShotComesBackSampledAndAGalleryPickAsASavedFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.Pick");
        ComponentName camera = new ComponentName("camera.app", "camera.app.Shoot");
        packages.addActivityIfNotPresent(gallery);
        // The pick filter declares the content scheme so that a pick intent carrying content data
        // resolves to this activity.
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addDataScheme("content");
        packages.addIntentFilterForActivity(gallery, pick);
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));

        ImagePicker.pickImage(activity, 7);
        // Request code 7 is used throughout; the activity started for result is the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent cameraIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Index 0 of the initial intents is expected to be the gallery pick.
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) others[0]).getAction());

        // the camera writes its shot where the picker asked
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the resolver to EXTRA_OUTPUT does the camera's part, so the shot exists
        // for getImageFromResult to read with null data.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data is taken as the camera shot; the 1600x1000 image comes back 800x500, half on
        // each side.
        Bitmap shot = ImagePicker.getImageFromResult(activity, 7, Activity.RESULT_OK, null);
        assertEquals(800, shot.getWidth());
        assertEquals(500, shot.getHeight());
        // A different request code, 8, or a cancelled result gives null.
        assertNull(ImagePicker.getImageFromResult(activity, 8, Activity.RESULT_OK, null));
        assertNull(ImagePicker.getImageFromResult(activity, 7, Activity.RESULT_CANCELED, null));

        File picked = CallerPhotoTest.writeImage(activity.getCacheDir(), "picked.png", 300, 200);
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path that provider covers, or getUriForFile fails.
        Uri pickedUri = FileProvider.getUriForFile(activity, "com.sellelia.call.rceiving.block.contacts.manager.provider", picked);
        // For a gallery result the data URI is read; the returned path must name a file that
        // exists.
        String path = ImagePicker.getImagePathFromResult(activity, 7, Activity.RESULT_OK, new Intent().setData(pickedUri));
        assertTrue(new File(path).exists());
        // The 300-wide pick comes back at full width, unlike the 1600-wide shot.
        assertEquals(300, ImagePicker.getImageFromResult(activity, 7, Activity.RESULT_OK, new Intent().setData(pickedUri)).getWidth());
    }

    @Test
    public void withNoGalleryAppAGalleryPickStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing handles a pick in this test, so no activity may be started.
        ImagePicker.pickImageGalleryOnly(activity, 7);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
