/*
 * Shows the default wallpapers as a grid of tiles decoded from image files on disk, with a
 * selection overlay on one tile. Tapping a tile saves its position and clears the gallery flag in
 * SharedPrefs and Share, then opens WallpaperPreviewActvity with the position and the whole list,
 * either at once or after an interstitial ad closes, depending on what
 * MainApplication.requestNewInterstitial returns. Which tile shows the overlay is read back from
 * SharedPrefs on every bind, so the selectedPosition field is overwritten each time a row is
 * drawn.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.Default_Background;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.WallpaperPreviewActvity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BeanClass;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
    private static final String TAG = "tga";
    Context context;
    boolean wallpaperChosen = false;
    /**
     * -1 stands for no selection, but onBindViewHolder replaces it from SharedPrefs before it is
     * ever compared.
     */
    int selectedPosition = -1;
    ArrayList<BeanClass> wallpaperList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The Default_Background screen serves as the Context for prefs, resources and starting
     * activities.
     */
    public ImageAdapter(ArrayList<BeanClass> wallpaperList, Default_Background default_background) {
        context = default_background;
        this.wallpaperList = wallpaperList;
    }

    /**
     * Malformed input throws IllegalArgumentException. Bytes that are
     * not an image give a null Bitmap.
     */
    public static Bitmap decodeBase64(String input) {


        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

    }

    /**
     * Marks a tile as chosen and persists the choice: the position goes under SharedPrefs.bg_pos,
     * and the gallery flag is written as false to both Share and prefs so the two agree.
     */
    private void setWallpaper(int position) {
        wallpaperChosen = true;
        selectedPosition = position;

        // Rebinds every row so each tile re-evaluates its overlay.
        notifyDataSetChanged();
        SharedPrefs.save(context, SharedPrefs.bg_pos, position);
        Share.isFromGallery = false;
        SharedPrefs.savePref(context, SharedPrefs.isFromGallery, Share.isFromGallery);
    }

    // Gets the number of wallpapers in the list
    @Override
    public int getItemCount() {

        return wallpaperList.size();
    }

    // Inflates the cell layout from xml when needed
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg_layout, parent, false);

        return new MyViewHolder(view);
    }

    // Binds each wallpaper in the ArrayList to a view
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final BeanClass beanClass = wallpaperList.get(position);

        //get saved position.
        selectedPosition = SharedPrefs.getInt(context, "position", 0);

        Log.e("ImageAdapter", "onBindViewHolder:selected_position " + selectedPosition + " position::" + position);

        File imgFile = new File(wallpaperList.get(position).getPathString());
        Log.e("path", "onBindViewHolder: " + imgFile);
        // A missing file clears the tile's background, which a recycled holder may still hold
        // from another row; no placeholder is set.
        if (imgFile.exists()) {

            // Decodes the whole file during each bind; a file that is not a decodable image gives
            // a null bitmap.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            BitmapDrawable d = new BitmapDrawable(context.getResources(), myBitmap);

            holder.itemBackground.setBackground(d);
        } else {
            holder.itemBackground.setBackground(null);
        }


        if (position == selectedPosition) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }


        // Both views get the same height so the overlay covers its tile: 1920 * .29 = 556.8, cast
        // down to 556.
        holder.itemBackground.getLayoutParams().height = (int) (Share.screenHeight * .29);
        holder.selectedImage.getLayoutParams().height = (int) (Share.screenHeight * .29);

        holder.itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is saved before any ad is handled, so it persists even if the
                // preview never opens.
                setWallpaper(position);
                // A false result opens the preview at once; a true result defers it to the ad's
                // close callback below.
                if (!MainApplication.getInstance().requestNewInterstitial()) {
                    wallpaperChosen = true;
                    selectedPosition = position;

                    Intent intent = new Intent(context, WallpaperPreviewActvity.class);
                    intent.putExtra("position", position);
                    // The whole list goes through putExtra's Serializable overload together with
                    // the tapped index.
                    intent.putExtra("arraylist_wallpaper", wallpaperList);
                    context.startActivity(intent);
                    notifyDataSetChanged();

                } else {
                    // Replaces any listener on the shared interstitial. On close it detaches
                    // itself, drops the ad and its request, asks MainApplication to load again,
                    // then opens the preview; a failed load only logs, and no preview opens from
                    // that path.
                    MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();

                            wallpaperChosen = true;
                            selectedPosition = position;

                            Intent intent = new Intent(context, WallpaperPreviewActvity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("arraylist_wallpaper", wallpaperList);
                            context.startActivity(intent);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(TAG, "onAdFailedToLoad: ");
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e(TAG, "onAdLoaded: ");

                        }
                    });
                }
            }


        });

        // Tapping the overlay only clears wallpaperChosen; the stored selection is left as it was.
        holder.selectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallpaperChosen = false;
            }
        });


    }

    /**
     * Click callback that receives the tapped view and its position.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    // Stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedImage, itemBackground;
        RelativeLayout rootLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemBackground = (ImageView) itemView.findViewById(R.id.iv_item_bg);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_image);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }

    }
}
