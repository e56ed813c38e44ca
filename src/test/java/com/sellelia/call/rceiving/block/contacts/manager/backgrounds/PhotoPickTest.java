package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.FaceActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    static File writeImage(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** FaceActivity → album → image → CropActivity2 → the square crop is handed back. */
    static void pickAndCrop(ActivityController<FaceActivity> face, File image) {
        FaceActivity activity = face.get();
        RecyclerView albums = activity.findViewById(R.id.rcv_album);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder album = albums.findViewHolderForAdapterPosition(0);
        assertEquals("Camera", ((TextView) album.itemView.findViewById(R.id.tv_album_name)).getText().toString());
        album.itemView.performClick();
        ShadowLooper.idleMainLooper();
        albums.measure(0, 0);
        albums.layout(0, 0, 320, 400);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity2.class.getName(), crop.getComponent().getClassName());
        assertTrue(Share.BG_GALLERY.getPath().endsWith(image.getName()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CropActivity2 cropActivity = Robolectric.buildActivity(CropActivity2.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        cropActivity.findViewById(R.id.btn_done).performClick();
        assertTrue(cropActivity.isFinishing());
        face.pause().resume();
    }

    @Test
    public void aPhoneImageIsPickedAndCroppedToASquare() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        File image = writeImage(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 40, 20);
        FakeMediaProvider.addImage("Camera", image.getAbsolutePath());
        Share.Done = false;
        // an installed app has a native library folder, which Fresco looks at
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = image.getParent();

        ActivityController<FaceActivity> face = Robolectric.buildActivity(FaceActivity.class).setup();
        pickAndCrop(face, image);

        assertTrue(Share.Done);
        assertEquals(20, Share.CROPPED_IMAGE.getWidth());
        assertEquals(20, Share.CROPPED_IMAGE.getHeight());
        assertTrue(face.get().isFinishing());
    }
}
