/*
 * Mutable holder for one gallery bucket: the name and cover are plain strings set and read back,
 * the id is set, and the photos live in albumPhotos.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

import java.util.Vector;

/**
 * One bucket of the phone's gallery, with its cover and its photos.
 */
public class PhoneAlbum {
    private int id;
    private String name;
    private String coverUri;
    /**
     * Created empty with each album; getAlbumPhotos returns this same Vector, so callers add
     * photos to it directly, and Vector's methods are synchronized.
     */
    private Vector<PhonePhoto> albumPhotos = new Vector<>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public Vector<PhonePhoto> getAlbumPhotos() {
        return albumPhotos;
    }
}
