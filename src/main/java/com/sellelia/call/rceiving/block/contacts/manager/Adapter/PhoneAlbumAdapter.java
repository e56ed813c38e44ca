/*
 * Shows the phone's albums as rows of item_phone_photo, each with the album name and a cover image
 * that Universal Image Loader loads from a file Uri. Tapping a row gathers that album's photo
 * paths and swaps the adapter of the RecyclerView holding the row for a PhoneAlbumImagesAdapter,
 * so the same list turns from albums into images. The albums vector is the caller's own object, so
 * the row count follows it.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.PhoneAlbum;
import com.sellelia.call.rceiving.block.contacts.manager.model.PhonePhoto;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The phone's albums, each with its cover and name. A tap shows that album's images in the same
 * list, through PhoneAlbumImagesAdapter.
 */
public class PhoneAlbumAdapter extends RecyclerView.Adapter<PhoneAlbumAdapter.ViewHolder> {
    private FragmentActivity activity;
    private Vector<PhoneAlbum> albums;
    private ImageLoader imageLoader;

    public PhoneAlbumAdapter(FragmentActivity activity, Vector<PhoneAlbum> albums) {
        this.activity = activity;
        this.albums = albums;
        // ImageLoader is one process-wide instance, and it must be initialised before
        // onBindViewHolder calls displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PhoneAlbum album = albums.get(position);
        holder.albumName.setText(album.getName());
        // The cover is a fifth of Share.screenHeight by integer division; for example, a screen
        // height of 1920 gives 384 px. The params object is changed in place before the image
        // loads.
        holder.albumImage.getLayoutParams().height = Share.screenHeight / 5;
        imageLoader.displayImage("file:///" + album.getCoverUri(), holder.albumImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths are collected when the row is tapped, from the album the click listener
                // captured.
                ArrayList<String> paths = new ArrayList<>();
                for (PhonePhoto photo : album.getAlbumPhotos()) {
                    paths.add(photo.getPhotoUri());
                }
                ((RecyclerView) holder.itemView.getParent()).setAdapter(new PhoneAlbumImagesAdapter(activity, paths));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read from the vector each time, so it matches the vector's current
        // size.
        return albums.size();
    }

    /**
     * Looks up the name and cover views once per inflated row, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumImage;

        public ViewHolder(View view) {
            super(view);
            albumName = view.findViewById(R.id.tv_album_name);
            albumImage = view.findViewById(R.id.iv_album_image);
        }
    }
}
