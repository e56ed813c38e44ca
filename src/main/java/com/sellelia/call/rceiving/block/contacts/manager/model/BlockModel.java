package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A number kept in a list: a blocked number, or a contact's own caller photo (Base64).
 */
public class BlockModel {
    private String name;
    private String number;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
