package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.content.Context;

import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings that name a recording (My Records/<date>/<number>_<time>.mp4) and its
 * database row, and the contact name for a number.
 */
public class CommonMethods {

    public String getDate() {
        return new SimpleDateFormat("dd_MM_yyyy", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public String getTime() {
        return new SimpleDateFormat("HH.mm.ss", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns null when the number belongs to no contact or the contacts can't be read.
     */
    public String getContactName(String phoneNumber, Context context) {
        try {
            return ContactUtils.getContactName(phoneNumber, context);
        } catch (SecurityException e) {
            return null;
        }
    }
}
