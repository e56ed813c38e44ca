/*
 * Starts with PhotoFragment, the phone's albums, in the photos frame. A tap on the Facebook button
 * fetches the signed-in account's albums through the Graph API and swaps the frame for the album
 * list. getData turns a list response into its "data" objects and is shared with
 * FacebookAlbumPhotoActivity. onResume closes this screen once CropActivity2 has set Share.Done.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.FacebookAlbumAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.PhotoFragment;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Where a caller photo is picked from: the phone's albums or the signed-in Facebook account's
 * albums. The picked image goes on to CropActivity2, and once it is cropped this screen closes
 * too.
 */
public class FaceActivity extends AppCompatActivity {
    RecyclerView facebookAlbums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        // The album tiles are sized from the screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Share.screenWidth = metrics.widthPixels;
        Share.screenHeight = metrics.heightPixels;

        findViewById(R.id.img_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The Facebook photos are shown through Fresco.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        facebookAlbums = findViewById(R.id.rv_facebook_albums);
        facebookAlbums.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFacebookAlbums();
            }
        });
        if (savedInstanceState == null) {
            // Added only on a fresh start, because after recreation the fragment manager restores
            // it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_photos, PhotoFragment.newInstance()).commit();
        }
    }

    private void loadFacebookAlbums() {
        // The request uses whatever token is current; one that is absent or expired makes the
        // response carry no data, which getData turns into null.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/albums?fields=id,name,picture", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                ArrayList<JSONObject> albums = getData(response);
                // Null means the request or the parsing failed; an account with no albums gives an
                // empty list and an empty view instead of the toast.
                if (albums == null) {
                    Toast.makeText(FaceActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
                } else {
                    facebookAlbums.setAdapter(new FacebookAlbumAdapter(FaceActivity.this, albums));
                    facebookAlbums.setVisibility(View.VISIBLE);
                    // The phone albums are hidden and the Facebook list takes their place, with no
                    // switch back on this screen.
                    findViewById(R.id.fl_photos).setVisibility(View.GONE);
                }
            }
        }).executeAsync();
    }

    /**
     * The objects of a Graph API list response, or null when the request failed.
     */
    static ArrayList<JSONObject> getData(GraphResponse response) {
        // A failed response has no JSON object, so the resulting exception lands in the catch and
        // yields null. Only the first page of "data" is read, since any paging link is ignored.
        try {
            JSONArray data = response.getJSONObject().getJSONArray("data");
            ArrayList<JSONObject> items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                items.add(data.getJSONObject(i));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share.Done is set by CropActivity2, so coming back after a crop closes this screen as
        // well.
        if (Share.Done) {
            finish();
        }
    }
}
