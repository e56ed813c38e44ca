/*
 * Reads the album id and name from the intent and titles the screen. It asks the Graph API for
 * that album's photos with their picture and images fields. The "data" objects are turned into a
 * list by FaceActivity.getData and shown in a three-column grid by FacebookAlbumPhotoAdapter.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.FacebookAlbumPhotoAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The photos of one Facebook album (extras "album_id" and "album_name"); a tap on one goes on to
 * CropActivity2.
 */
public class FacebookAlbumPhotoActivity extends AppCompatActivity {
    RecyclerView photoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_album_photo);
        ((TextView) findViewById(R.id.tv_album_name)).setText(getIntent().getStringExtra(Share.KEYNAME.ALBUM_NAME));
        findViewById(R.id.img_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoList = findViewById(R.id.rv_album_photos);
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        // The path is built from the album id; id "123" gives "/123/photos?fields=picture,images".
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + getIntent().getStringExtra(Share.KEYNAME.ALBUM_ID) + "/photos?fields=picture,images",
                null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                ArrayList<JSONObject> photos = FaceActivity.getData(response);
                // On failure a toast shows and the grid is left without an adapter; an empty album
                // gives an empty grid.
                if (photos == null) {
                    Toast.makeText(FacebookAlbumPhotoActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
                } else {
                    photoList.setAdapter(new FacebookAlbumPhotoAdapter(FacebookAlbumPhotoActivity.this, photos));
                }
            }
        }).executeAsync();
    }
}
