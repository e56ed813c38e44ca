/*
 * Builds a grid of photo albums from the device's image store when the fragment's view is created.
 * onCreateView inflates the layout and calls initView, which binds a two-column grid to an adapter
 * that is given the albums vector itself. It then calls initViewAction, which queries the images,
 * sorts each row into an album by bucket name and adds new albums to that same vector, notifying
 * the adapter as it goes. initView must run first, because the query step uses the adapter, the
 * grid and the empty-state layout that initView looks up. When the query returns no rows, the grid
 * is hidden and the empty-state layout is shown instead.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.PhoneAlbumAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.PhoneAlbum;
import com.sellelia.call.rceiving.block.contacts.manager.model.PhonePhoto;

import java.util.Vector;

public class PhotoFragment extends Fragment {
    private static final String TAG = "PhotoFragment";
    private LinearLayout ll_no_photos;
    private RecyclerView rcv_album;
    private GridLayoutManager gridLayoutManager;
    /**
     * Albums in the order they were first met; the adapter holds this same vector, so whatever is
     * added here is what the grid shows.
     */
    Vector<PhoneAlbum> albums;
    /**
     * Runs parallel to albums, with one bucket name per album in the same order, and is used only
     * to test whether a bucket already has an album.
     */
    Vector<String> albumNames;
    private PhoneAlbumAdapter albumAdapter;

    public PhotoFragment() {
        // Required empty public constructor
        albums = new Vector<>();
        albumNames = new Vector<>();
    }


    /**
     * Passes an empty arguments bundle; nothing in the fragment reads arguments.
     */
    public static PhotoFragment newInstance() {

        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        initView(view);
        initViewAction();
        return view;
    }

    private void initView(View view) {
        rcv_album = view.findViewById(R.id.rcv_album);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        rcv_album.setLayoutManager(gridLayoutManager);
        albumAdapter = new PhoneAlbumAdapter(getActivity(),albums);
        rcv_album.setAdapter(albumAdapter);
        ll_no_photos = view.findViewById(R.id.ll_no_photos);
    }

    private void initViewAction() {
        try {
            String[] columns = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            // Selection trick that makes the provider group rows by bucket
            String groupBy = "1) GROUP BY 1,(2";
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Newest modified first, so the first row seen for each bucket is its most recent
            // image, and that image becomes the album's cover.
            String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

            // The selection string is passed into the provider's query as it stands, with no
            // selection arguments.
            Cursor imagecursor = getActivity().getContentResolver().query(images, columns, groupBy, null, orderBy);

            // A null cursor and an empty one are handled the same way: both lead to the
            // empty-state branch below.
            if (imagecursor != null && imagecursor.getCount() > 0) {

                Log.i("DeviceImageManager", " query count=" + imagecursor.getCount());

                if (imagecursor.moveToFirst()) {

                    // getColumnIndex returns -1 for a column missing from the result; each index
                    // is looked up once and reused for every row.
                    final int bucketColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    final int dataColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    final int idColumn = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                    imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    do {

                        final String bucket = imagecursor.getString(bucketColumn);
                        final String data = imagecursor.getString(dataColumn);
                        final String id = imagecursor.getString(idColumn);

                        PhonePhoto phonePhoto = new PhonePhoto();
                        phonePhoto.setAlbumName(bucket);
                        phonePhoto.setPhotoUri(data);
                        // The id is read as text and parsed; a non-numeric value throws, and the
                        // outer catch then ends the whole scan.
                        phonePhoto.setId(Integer.valueOf(id));


                        // Example: rows Camera, Screenshots, Camera create two albums. The first
                        // Camera row makes its album, taking that row's id and cover; the third
                        // row is found by the name search below and appended, so Camera ends with
                        // two photos.
                        if (!albumNames.contains(bucket)) {

                            final PhoneAlbum album = new PhoneAlbum();
                            Log.i("DeviceImageManager", "A new album was created => " + bucket);
                            album.setId(phonePhoto.getId());
                            album.setName(bucket);
                            album.setCoverUri(phonePhoto.getPhotoUri());
                            album.getAlbumPhotos().add(phonePhoto);

                            Log.i("DeviceImageManager", "A photo was added to album => " + bucket);

                            albums.add(album);
                            albumNames.add(bucket);

                        } else {

                            // Linear search by name that stops at the first match; albumNames has
                            // already shown that a match exists.
                            for (final PhoneAlbum album : albums) {

                                if (album.getName().equals(bucket)) {
                                    album.getAlbumPhotos().add(phonePhoto);

                                    Log.i("DeviceImageManager", "A photo was added to album => " + bucket);

                                    break;
                                }
                            }
                        }
                        // The adapter reads the shared vector directly, so it is told after every
                        // row rather than once at the end.
                        albumAdapter.notifyDataSetChanged();
                    } while (imagecursor.moveToNext());

                }
                imagecursor.close();

            } else {
                if (imagecursor != null) {
                    imagecursor.close();
                }
                // Reached only for a null or empty cursor; an exception is just printed and leaves
                // both views' visibility unchanged.
                rcv_album.setVisibility(View.GONE);
                ll_no_photos.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure, including a parse error, is printed, and the fragment keeps whatever
            // albums were added before it.
            e.printStackTrace();
        }
    }
}
