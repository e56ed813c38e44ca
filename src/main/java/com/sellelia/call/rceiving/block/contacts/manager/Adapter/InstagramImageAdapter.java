/*
 * Lists Instagram images as thumbnails, showing each entry's low_resolution URL through Picasso
 * and using its standard_resolution URL when tapped. A tap stores the larger URL in
 * Share.BG_GALLERY, opens CropActivity2 flagged as from the gallery, and finishes the hosting
 * activity. Each row is a quarter of the screen height tall.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramImageAdapter extends RecyclerView.Adapter<InstagramImageAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<JSONObject> images = new ArrayList<>();

    public InstagramImageAdapter(Activity activity, ArrayList<JSONObject> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            holder.setIsRecyclable(false);
            // fit() waits until the view is measured and scales to its size, centerCrop fills it
            // without distortion, and the placeholder shows until the download ends; a missing
            // low_resolution key jumps to the catch and skips hiding the label.
            Picasso.with(this.activity).load(this.images.get(position).getJSONObject("low_resolution").getString("url")).centerCrop().fit().placeholder(R.drawable.progress_animation).into(holder.photoImage);
            // The row layout's album label is hidden because these rows show only the photo.
            holder.albumName.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set outside the try, so the height applies even when the JSON lookup failed: 1920 / 4 =
        // 480.
        holder.photoImage.getLayoutParams().height = Share.screenHeight / 4;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The entry is looked up again by its bound position; a missing
                    // standard_resolution key is caught and nothing opens.
                    Share.BG_GALLERY = Uri.parse(InstagramImageAdapter.this.images.get(position).getJSONObject("standard_resolution").getString("url"));
                    Intent intent = new Intent(InstagramImageAdapter.this.activity, CropActivity2.class);
                    intent.putExtra("isFromGallery", true);
                    InstagramImageAdapter.this.activity.startActivity(intent);
                    InstagramImageAdapter.this.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    InstagramImageAdapter.this.activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView photoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.photoImage = (ImageView) itemView.findViewById(R.id.iv_album_image);
            this.albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
        }
    }
}
