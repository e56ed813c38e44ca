/*
 * Lists the photos of one Facebook album as thumbnails, reading each photo's JSON object for a
 * small picture URL and an images array of sized versions. For each row the widest entry in images
 * becomes the source URL, and a tap stores it in Share.BG_GALLERY, opens CropActivity2 flagged as
 * from the gallery, and finishes the hosting activity. Thumbnails load through a SimpleDraweeView
 * in the row layout.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAlbumPhotoAdapter extends CustomRecyclerViewAdapter {
    private static final String TAG = FacebookAlbumPhotoAdapter.class.getSimpleName();

    private Activity activity;
    private List<JSONObject> itemList;
    private int screenWidth;

    public FacebookAlbumPhotoAdapter(Activity activity, List<JSONObject> itemList) {
        this.activity = activity;
        this.itemList = itemList;

        // Reads the default display's size in pixels; only the x component is kept.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (itemList != null) ? itemList.size() : 0;
    }

    @Override
    public void onBindViewHolder(CustomRecycleViewHolder holder, int position) {
        try {
            // The cast holds because onCreateViewHolder below only ever creates Holder.
            final Holder h = (Holder) holder;
            holder.setIsRecyclable(false);

            JSONObject photo = itemList.get(position);
            String url = photo.getString("picture");

            final String sourceUrl;
            // maxWidth starts at 0 and the test below is strict, so the first widest entry wins:
            // widths 130, 720, 720 select index 1, and if no width exceeds 0 index stays 0.
            int maxWidth = 0;
            int index = 0;
            JSONArray images = photo.getJSONArray("images");

            // Pick the widest available image
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                // Widths are parsed from their string form; a non-numeric width throws
                // NumberFormatException, which the outer catch prints, leaving the row with no
                // image or click handler.
                if (Integer.parseInt(image.getString("width")) > maxWidth) {
                    maxWidth = Integer.parseInt(image.getString("width"));
                    index = i;
                }
            }

            // An empty images array makes this lookup throw, so the row is left unbound.
            sourceUrl = images.getJSONObject(index).getString("source");
            h.iv_album_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Share.BG_GALLERY = Uri.parse(sourceUrl);
                        Intent intent = new Intent(activity, CropActivity2.class);
                        intent.putExtra("isFromGallery", true);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        // Finishing the hosting activity removes it from the back stack, so going
                        // back from the crop screen does not return to this grid.
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The grid shows the smaller picture URL; the widest source is used only once the tile
            // is tapped.
            h.iv_album_img.setImageURI(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_facebook_album_photo, parent, false);
        return new Holder(itemView);
    }

    public class Holder extends CustomRecycleViewHolder {
        private SimpleDraweeView iv_album_img;

        public Holder(View itemView) {
            super(itemView);
            iv_album_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_album_img);
        }
    }
}
