/*
 * Reads a song file's title and artist tags with MediaMetadataRetriever in the constructor and
 * stores them in the public fields. The title starts as the file's name and the artist as "", and
 * a tag replaces each only when it is present.
 */
package com.sellelia.call.rceiving.block.contacts.manager;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Reads the title and artist of a song file; a file without them gets its own name as title.
 */
public class SongMetadataReader {
    public String mTitle;
    public String mArtist = "";

    public SongMetadataReader(Activity activity, String filename) {
        // "/sdcard/Music/a.mp3" gives "a.mp3" until a title tag replaces it.
        mTitle = new File(filename).getName();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException, a RuntimeException, for a file it
            // cannot open; the catch below then keeps the defaults.
            retriever.setDataSource(filename);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (title != null) {
                mTitle = title;
            }
            if (artist != null) {
                mArtist = artist;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Release has its own try block, so a failure there does not escape the constructor.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
