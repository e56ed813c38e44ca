package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * The contact whose caller photo is being edited.
 */
public class Photomodel {
    private String name;
    private String number;

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
