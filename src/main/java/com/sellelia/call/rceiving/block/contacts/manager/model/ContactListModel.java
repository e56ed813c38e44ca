/*
 * Mutable holder of a contact's phone row, with no checks in any setter. SQLiteHelper.insertdata
 * copies its name, number and photo into a new table row, but not its id.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A contact's phone row.
 */
public class ContactListModel {
    private String id;
    private String name;
    private String number;
    /**
     * The photo is held as text, and the same string goes into the table's photo TEXT column.
     */
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
