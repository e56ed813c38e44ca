/*
 * Tests setting a contact's caller photo and ringtone. supplyPhone installs fake contacts and
 * media providers holding two contacts, grants the permissions the screens ask for, and prepares
 * media, package and static state. openContact then reaches PhotoDetailActvity through the
 * background dialog and the contact list. From there, tests pick a gallery image through
 * FaceActivity and CropActivity2, take a camera picture or pick a song, then check the "Sam2" list
 * in TinyDB and what the fake providers received.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ContactListActivityForSetRigtone;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.FaceActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.PhotoDetailActvity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ThemePreviewActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerPhotoTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one starts with the same contacts and grants.
        supplyPhone(app);
    }

    /** The phone a run supplies: two contacts, a gallery, the grants the screens ask for. */
    static void supplyPhone(Application app) {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Contacts are added in order, so position 0 is Asha and position 1 is Ravi, both in the
        // list and in contact picks.
        FakeContactsProvider.addContact("Asha", "98765 43210");
        FakeContactsProvider.addContact("Ravi", "91234 56789");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Share.Done is static and would otherwise keep whatever value an earlier test left.
        Share.Done = false;
        // an installed app has a native library folder, which Fresco looks at
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // every sound a test names can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // an installed app is signed; the detail screen logs its key hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
    }

    static File writeImage(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size. Only the size matters to the tests, for example
            // 30x50 in the gallery test.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** FaceActivity → album → image → CropActivity2 → the square crop is handed back. */
    static void pickAndCrop(ActivityController<FaceActivity> face, File image) {
        FaceActivity activity = face.get();
        RecyclerView albums = activity.findViewById(R.id.rcv_album);
        // Idling lets the album list load from the fake media provider.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder album = albums.findViewHolderForAdapterPosition(0);
        // The first album must be the "Camera" bucket the test added its image to.
        assertEquals("Camera", ((TextView) album.itemView.findViewById(R.id.tv_album_name)).getText().toString());
        album.itemView.performClick();
        ShadowLooper.idleMainLooper();
        // After the album is opened the list holds its images, so it is laid out again to give row
        // 0 a holder.
        albums.measure(0, 0);
        albums.layout(0, 0, 320, 400);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity2.class.getName(), crop.getComponent().getClassName());
        // The tapped image's file reaches the crop screen through Share.BG_GALLERY.
        assertTrue(Share.BG_GALLERY.getPath().endsWith(image.getName()));
        // AsyncTasks then run at once on the calling thread, so the crop screen has finished
        // loading by the end of setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CropActivity2 cropActivity = Robolectric.buildActivity(CropActivity2.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        cropActivity.findViewById(R.id.btn_done).performClick();
        assertTrue(cropActivity.isFinishing());
        // Pausing and resuming lets FaceActivity run its resume code again after the crop has
        // finished.
        face.pause().resume();
    }

    /** The contact list, opened from the background dialog, then a tap on one contact. */
    static ActivityController<PhotoDetailActvity> openContact(int index) {
        // The intent comes from the contact wallpaper option of the background dialog, the way a
        // user opens this list.
        ContactListActivityForSetRigtone list = Robolectric.buildActivity(ContactListActivityForSetRigtone.class,
                DefaultBackgroundTest.throughBackgroundDialog(R.id.ll_contact_wallpaper)).setup().get();
        assertEquals(list.getString(R.string.contact_photo_title), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView contacts = list.findViewById(R.id.rv_contacts);
        // The click goes to the row's inner contact layout rather than to the row itself.
        contacts.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.layoutcontact).performClick();
        // Returns the controller rather than the activity, so callers can pause and resume it.
        return Robolectric.buildActivity(PhotoDetailActvity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    @Test
    public void aPickedPhotoIsSavedForTheContactAndShownInThePreview() throws Exception {
        ActivityController<PhotoDetailActvity> detail = openContact(0);
        PhotoDetailActvity activity = detail.get();
        activity.findViewById(R.id.btn_photopic).performClick();
        // Item 1 of the photo dialog picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        File image = writeImage(app.getCacheDir(), "face.png", 30, 50);
        // The image is registered before FaceActivity is built, so the album query finds it.
        FakeMediaProvider.addImage("Camera", image.getAbsolutePath());
        Intent face = shadowOf(activity).getNextStartedActivity();
        pickAndCrop(Robolectric.buildActivity(FaceActivity.class, face).setup(), image);
        // Pausing and resuming lets the detail screen show the saved photo.
        detail.pause().resume();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_photo2).getVisibility());
        ArrayList<BlockModel> saved = new TinyDB(app).getListObject("Sam2");
        assertEquals(1, saved.size());
        // The stored number is "98765 43210" with the spaces removed and +91 in front.
        assertEquals("+919876543210", saved.get(0).getNumber());
        // The 30x50 image comes back from the square crop 30 wide, and the preview below sees it
        // 30 high, so it is a 30x30 square.
        assertEquals(30, PhotoDetailActvity.decodeBase64(saved.get(0).getPhoto()).getWidth());

        activity.findViewById(R.id.btn_preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // the preview's call screens animate without end: frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(ThemePreviewActivity.class, preview).setup();
        // bitmapImage is a static field that the preview screen sets.
        assertNotNull(ThemePreviewActivity.bitmapImage);
        assertEquals(30, ThemePreviewActivity.bitmapImage.getHeight());
    }

    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCameraPhotoReplacesEveryEntryOfTheNumberAndRemoveDropsThemAll() {
        PhotoDetailActvity activity = openContact(1).get();
        // The block button is pressed twice before the photo is taken, and "Sam2" still ends up
        // with one entry for this number.
        activity.findViewById(R.id.btn_block).performClick();
        activity.findViewById(R.id.btn_block).performClick();
        activity.findViewById(R.id.btn_photopic).performClick();
        // Item 0 opens the camera.
        choose(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries an 8x8 bitmap in the "data" extra.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        ArrayList<BlockModel> saved = new TinyDB(app).getListObject("Sam2");
        assertEquals(1, saved.size());
        assertEquals("+919123456789", saved.get(0).getNumber());
        assertNotNull(saved.get(0).getPhoto());

        // a block entry after the photo's: the screen opens on the photo, and Remove drops both
        activity.findViewById(R.id.btn_block).performClick();
        // Rebuilt with the same intent, the screen reads the stored photo back, 8 pixels wide.
        activity = Robolectric.buildActivity(PhotoDetailActvity.class, activity.getIntent()).setup().get();
        assertEquals(8, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_photo2)).getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.btn_photopic).performClick();
        // Item 2 removes the photo once confirmed, leaving "Sam2" empty and showing the default
        // image again.
        choose(2);
        confirm();
        assertEquals(0, new TinyDB(app).getListObject("Sam2").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void aPickedSongBecomesTheContactsRingtoneCanBeGivenOnAndRemoved() throws Exception {
        File song = new File(app.getCacheDir(), "song.mp3");
        // An empty file is enough, because its duration is supplied as metadata rather than read
        // from the file.
        new FileOutputStream(song).close();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(song)), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // WRITE_CONTACTS is denied, so the first tap must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        PhotoDetailActvity activity = openContact(0).get();

        // the right to change contacts is asked for first
        activity.findViewById(R.id.btn_selectrigntone).performClick();
        // WRITE_CONTACTS is the second permission in the request.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.findViewById(R.id.btn_selectrigntone).performClick();
        // Item 0 opens the song picker.
        choose(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals(1, FakeMediaProvider.inserted.size());
        assertEquals(song.getAbsolutePath(), FakeMediaProvider.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(FakeMediaProvider.inserted.get(0).getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        // The first row inserted into the fake media provider gets id 1, and the first contact's
        // ringtone points at that row.
        assertTrue(FakeContactsProvider.ringtoneOf(0).toString().endsWith("/audio/media/1"));

        // the same song for another contact, picked from the contacts
        activity.findViewById(R.id.btn_setRingtone).performClick();
        Intent contactPicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The contact picker answers with contact id 2, the second contact.
        shadowOf(activity).receiveResult(contactPicker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        // This path stores the song's file URI as it is, not a media row.
        assertEquals(Uri.fromFile(song).toString(), FakeContactsProvider.ringtoneOf(1));

        // removed on a phone with no default ringtone
        activity.findViewById(R.id.btn_selectrigntone).performClick();
        // Item 1 removes the ringtone once confirmed.
        choose(1);
        confirm();
        // This phone has no default ringtone, so the contact's ringtone becomes the text "null".
        assertEquals("null", FakeContactsProvider.ringtoneOf(0));
        assertEquals("Remove Ringtone Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContactListAsksForTheContactsFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactListActivityForSetRigtone list = Robolectric.buildActivity(ContactListActivityForSetRigtone.class).setup().get();
        RecyclerView contacts = list.findViewById(R.id.rv_contacts);
        // Without READ_CONTACTS the list gets no adapter.
        assertNull(contacts.getAdapter());

        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand, because Robolectric does not call this method when a
        // permission is granted.
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, contacts.getAdapter().getItemCount());
        // The list fills the static Share.contactListModelArrayList in the order the contacts were
        // added.
        assertEquals("Ravi", Share.contactListModelArrayList.get(1).getName());
    }
}
