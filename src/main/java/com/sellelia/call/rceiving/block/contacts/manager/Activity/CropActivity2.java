/*
 * Decodes the picked image off the main thread with an AsyncTask and shows it. On Done it cuts the
 * largest centred square, stores it in Share.CROPPED_IMAGE, and sets Share.Done so the picker
 * screens that follow can close. A failed load shows a toast and keeps Done from doing anything.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the picked image (Share.BG_GALLERY: a file, content or web address) and crops it to the
 * square in its middle. The crop is handed back through Share.CROPPED_IMAGE and Share.Done.
 */
public class CropActivity2 extends AppCompatActivity {
    ImageView cropImage;
    Bitmap picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop2);
        cropImage = findViewById(R.id.iv_crop);
        findViewById(R.id.img_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done does nothing until a bitmap has loaded, since cropDone needs its size.
                if (picked != null) {
                    cropDone();
                }
            }
        });
        // The address goes in as text only so that doInBackground can test its prefix; the stream
        // itself is opened from Share.BG_GALLERY.
        new LoadImage().execute(Share.BG_GALLERY.toString());
    }

    private void cropDone() {
        // The square's side is the shorter edge, centred on the longer one: a 1200x800 image gives
        // side 800, x offset (1200-800)/2 = 200, and y offset 0.
        int side = Math.min(picked.getWidth(), picked.getHeight());
        Share.CROPPED_IMAGE = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        // FaceActivity checks this flag in onResume and closes once the crop is done.
        Share.Done = true;
        finish();
    }

    private class LoadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... address) {
            // A "http" prefix, which also matches "https", reads from the web; anything else opens
            // through the content resolver. Try-with-resources closes the stream.
            try (InputStream in = address[0].startsWith("http") ? new URL(address[0]).openStream()
                    : getContentResolver().openInputStream(Share.BG_GALLERY)) {
                // decodeStream returns null for data it cannot decode, which shows the same error
                // toast as a failed open.
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Set even when null, so the Done button stays inert after a failed load.
            picked = bitmap;
            if (bitmap == null) {
                Toast.makeText(CropActivity2.this, R.string.file_open_error, Toast.LENGTH_SHORT).show();
            } else {
                cropImage.setImageBitmap(bitmap);
            }
        }
    }
}
