/*
 * Checks the account photo sources of the face picker without any network. setUp walks from a
 * contact's screen through the gallery choice into FaceActivity. Tests then either press the
 * Facebook button with no account signed in, or give the list adapters JSON objects shaped like
 * account replies and tap the first row. A tapped image must start CropActivity2 and leave its URL
 * in Share.BG_GALLERY.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.FaceActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.FacebookAlbumPhotoActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.PhotoDetailActvity;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.FacebookAlbumAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.FacebookAlbumPhotoAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.InstagramImageAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos from accounts. No account is signed in here, so each list is given the objects an
 * account would answer with.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPhotosTest {
    /**
     * Built afresh in setUp for every test.
     */
    FaceActivity face;

    @Before
    public void setUp() {
        // a contact's screen, then "Choose from Gallery"
        CallerPhotoTest.supplyPhone(RuntimeEnvironment.getApplication());
        PhotoDetailActvity detail = CallerPhotoTest.openContact(0).get();
        detail.findViewById(R.id.btn_photopic).performClick();
        CallerPhotoTest.choose(1);
        face = Robolectric.buildActivity(FaceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /**
     * Each string becomes one JSONObject, kept in order; malformed JSON throws and fails the test.
     */
    static ArrayList<JSONObject> list(String... json) throws Exception {
        ArrayList<JSONObject> items = new ArrayList<>();
        for (String item : json) {
            items.add(new JSONObject(item));
        }
        return items;
    }

    static View firstRow(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        // measure(0, 0) passes UNSPECIFIED for both sides, and the fixed 320x400 layout gives row
        // 0 a holder that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void withoutASignedInAccountFacebookShowsNoAlbums() {
        face.findViewById(R.id.btn_facebook).performClick();
        ShadowLooper.idleMainLooper();
        // Without a signed-in account, the screen shows the facebook_error toast and keeps the
        // album list hidden.
        assertEquals(face.getString(R.string.facebook_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, face.findViewById(R.id.rv_facebook_albums).getVisibility());
    }

    @Test
    public void aFacebookAlbumOpensItsPhotosAndTheWidestImageGoesToTheCrop() throws Exception {
        View album = firstRow((RecyclerView) face.findViewById(R.id.rv_facebook_albums), new FacebookAlbumAdapter(face,
                list("{\"id\":\"11\",\"name\":\"Trip\",\"picture\":{\"data\":{\"url\":\"https://photos.example/c.jpg\"}}}")));
        album.findViewById(R.id.tv_name_album).performClick();
        Intent open = shadowOf(face).getNextStartedActivity();
        assertEquals(FacebookAlbumPhotoActivity.class.getName(), open.getComponent().getClassName());
        // The album id 11 from the JSON travels to the photo screen in the ALBUM_ID extra.
        assertEquals("11", open.getStringExtra(Share.KEYNAME.ALBUM_ID));

        FacebookAlbumPhotoActivity photos = Robolectric.buildActivity(FacebookAlbumPhotoActivity.class, open).setup().get();
        // The images give their widths as strings: 130, 720 and 480. 720 is the widest, so its
        // source l.jpg is expected, not the first image or the thumbnail picture.
        View photo = firstRow((RecyclerView) photos.findViewById(R.id.rv_album_photos), new FacebookAlbumPhotoAdapter(photos,
                list("{\"picture\":\"https://photos.example/t.jpg\",\"images\":[{\"width\":\"130\",\"source\":\"https://photos.example/s.jpg\"},"
                        + "{\"width\":\"720\",\"source\":\"https://photos.example/l.jpg\"},{\"width\":\"480\",\"source\":\"https://photos.example/m.jpg\"}]}")));
        photo.findViewById(R.id.iv_album_img).performClick();
        assertEquals(CropActivity2.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://photos.example/l.jpg", Share.BG_GALLERY.toString());
        // The photo screen closes itself after handing the image on.
        assertTrue(photos.isFinishing());
    }

    @Test
    public void anInstagramImageGoesToTheCropAtStandardResolution() throws Exception {
        // The Instagram adapter is placed in the album list only to get a laid-out row to click.
        View image = firstRow((RecyclerView) face.findViewById(R.id.rv_facebook_albums), new InstagramImageAdapter(face,
                list("{\"low_resolution\":{\"url\":\"https://photos.example/low.jpg\"},\"standard_resolution\":{\"url\":\"https://photos.example/std.jpg\"}}")));
        image.performClick();
        assertEquals(CropActivity2.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        // The standard_resolution URL is taken over the low_resolution one.
        assertEquals("https://photos.example/std.jpg", Share.BG_GALLERY.toString());
    }
}
