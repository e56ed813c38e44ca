/*
 * Mutable holder of a contact's name and number: each setter stores its value unchecked, each
 * getter returns it, and both start null.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A contact's name and number.
 */
public class ContactModel {
    private String name;
    private String number;
    /**
     * false until setRingtone is called.
     */
    private boolean ringtone;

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

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }
}
