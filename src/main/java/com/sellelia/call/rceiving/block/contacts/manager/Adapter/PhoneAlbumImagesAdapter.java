/*
 * Shows phone photo file paths as image tiles and opens the cropping screen for the tapped photo.
 * Images load asynchronously through the Universal Image Loader singleton, which the constructor
 * initialises before any binding. A tap either opens the cropper at once or, when MainApplication
 * reports an interstitial to show, waits until that ad is closed. The selected image reaches
 * CropActivity2 through the static Share.BG_GALLERY field.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CropActivity2;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlbumImagesAdapter extends RecyclerView.Adapter<PhoneAlbumImagesAdapter.ViewHolder> {
    private static final String TAG = "tga";

    private Activity activity;
    ImageLoader imageLoader;
    /**
     * Backed by the caller's list, not a copy; the constructor replaces the initial empty list.
     */
    private List<String> imagePaths = new ArrayList<>();

    public PhoneAlbumImagesAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        // init must run before displayImage is called in onBindViewHolder; it is applied to the
        // app-wide singleton, so every adapter instance shares the same loader and configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_photo, parent, false);

        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.setIsRecyclable(true);

        viewHolder.albumName.setVisibility(View.GONE);
        // Options skip the memory cache and show the progress_animation drawable while loading, on
        // failure and for an empty URI, so a tile shows that drawable until its image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .resetViewBeforeLoading(false)
                .showImageOnFail(R.drawable.progress_animation)
                .showImageForEmptyUri(R.drawable.progress_animation)
                .showImageOnLoading(R.drawable.progress_animation)
                .build();

        imageLoader.displayImage("file:///" + imagePaths.get(position), viewHolder.albumImage, options);

        ViewGroup.LayoutParams lp = viewHolder.albumImage.getLayoutParams();
        // Each tile is a fifth of the screen height, for example 1920 px gives 384 px; the params
        // object is edited in place before layout.
        lp.height = Share.screenHeight / 5;

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When requestNewInterstitial returns false, no ad is shown and the cropper opens
                // straight away.
                if(!MainApplication.getInstance().requestNewInterstitial()){
                    openCropper(position);
                }
                else{
                    // This listener is set on the shared ad; openCropper runs only from
                    // onAdClosed, while load events are only logged.
                    MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The closed ad is detached and its MainApplication fields are cleared
                            // before LoadAds runs, so this listener and its captured position are
                            // not reused by a later tap.
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();
                            openCropper(position);
                        }
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(TAG, "onAdFailedToLoad: " );
                        }
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e(TAG, "onAdLoaded: " );
                        }
                    });
                }
            }
        });
    }

    private void openCropper(int position) {
        // The image goes to CropActivity2 through the static Share.BG_GALLERY field; only the
        // isFromGallery flag travels in the intent.
        Share.BG_GALLERY = Uri.parse("file:///" + imagePaths.get(position));
        Intent intent = new Intent(activity, CropActivity2.class);
        intent.putExtra("isFromGallery", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumImage;

        public ViewHolder(View view) {
            super(view);

            albumName = (TextView) view.findViewById(R.id.tv_album_name);
            albumImage = (ImageView) view.findViewById(R.id.iv_album_image);

        }
    }

}
