/*
 * Mutable holder of one gallery image: a numeric id, the name of its album and its location as a
 * Uri string, each stored unchecked by its setter.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * One image of the phone's gallery.
 */
public class PhonePhoto {
    private int id;
    private String albumName;
    private String photoUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
