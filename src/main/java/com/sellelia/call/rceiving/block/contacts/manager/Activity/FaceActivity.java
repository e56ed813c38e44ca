package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Fragment.PhotoFragment;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

/**
 * Where a caller photo is picked from: the phone's albums. The picked image goes on to
 * CropActivity2, and once it is cropped this screen closes too.
 */
public class FaceActivity extends AppCompatActivity {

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_photos, PhotoFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.Done) {
            finish();
        }
    }
}
