/*
 * Shows the user's Facebook albums as a grid of cover tiles, each row bound from one album JSON
 * object that carries id, name and picture.data.url. Binding sets the album name at once, then
 * sends an asynchronous Graph API request for the album's cover and writes the returned URL into
 * the row's image when the request completes. Tapping either the cover or the name opens
 * FacebookAlbumPhotoActivity with the album's id and name as extras. Tile height is a third of the
 * screen width held in Share.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.FacebookAlbumPhotoActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.List;

import org.json.JSONObject;

public class FacebookAlbumAdapter extends RecyclerView.Adapter<FacebookAlbumAdapter.ViewHolder> {
    private static final String TAG = FacebookAlbumAdapter.class.getSimpleName();

    private List<JSONObject> itemList;
    private Context context;

    public FacebookAlbumAdapter(Context context, List<JSONObject> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (itemList != null) ? itemList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A missing JSON key throws JSONException partway through; the outer catch only prints it,
        // so the row can end up without a name, cover or click handlers.
        try {
            // Keeps this holder out of the recycle pool, so the late Graph callback below, which
            // writes into holder, still lands on this album's row.
            holder.setIsRecyclable(false);

            final JSONObject album = itemList.get(position);
            // Integer division: a 1080 px wide screen gives 360 px tall tiles.
            holder.albumImage.getLayoutParams().height = Share.screenWidth / 3;
            JSONObject picture = album.getJSONObject("picture").getJSONObject("data");
            String picture_url = picture.getString("url");
            holder.albumName.setText("" + album.getString("name"));

            // Fetch the album cover URL without redirect
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + album.getString("id") + "/picture?redirect=false",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        // With redirect=false the response body is JSON whose data.url holds the
                        // image address; an error response gives no usable body, the lookup
                        // throws, and the catch leaves the tile without an image.
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                JSONObject data = response.getJSONObject();
                                Log.e(TAG, "photos JSONObject : " + response.toString());
                                String url = data.getJSONObject("data")
                                        .getString("url");
                                holder.albumImage.setImageURI(Uri.parse(url));
                                holder.albumImage.getLayoutParams().height =
                                        Share.screenWidth / 3;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).executeAsync();


            // The album captured at bind time supplies the extras, so the opened screen receives
            // this row's id and name.
            holder.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, FacebookAlbumPhotoActivity.class);
                        intent.putExtra("album_id", "" + album.getString("id"));
                        intent.putExtra("album_name", "" + album.getString("name"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.albumName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the image's listener so both views open the same album.
                    holder.albumImage.performClick();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_facebook_album, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Holds the cover image and name label found in item_facebook_album.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView albumImage;
        TextView albumName;

        public ViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.iv_album_img);
            albumName = (TextView) itemView.findViewById(R.id.tv_name_album);
        }
    }
}
