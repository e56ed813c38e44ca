package com.sellelia.call.rceiving.block.contacts.manager.UnkownClass;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;

import java.util.ArrayList;

/**
 * Contact look-ups by phone number and call control for the call screens.
 */
public class ContactUtils {

    /** The extra that carries the caller's number to IncomingCallActivity. */
    public static final String incomingNumberKey = "incoming.number";

    /** Fills ids with the built-in call screen backgrounds, in the order of Share.Background. */
    public static void loadBackgroundIds(ArrayList<Integer> ids) {
        ids.clear();
        for (int id : Share.Background) {
            ids.add(id);
        }
    }

    /** The display name of the contact with this number, or null when none has it. */
    public static String getContactName(String number, Context context) {
        return lookUp(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    /** The photo of the contact with this number, or null when there is none. */
    public static Uri getContactPhotoUri(String number, Context context) {
        String photo = lookUp(context, number, ContactsContract.PhoneLookup.PHOTO_URI);
        return photo == null ? null : Uri.parse(photo);
    }

    /**
     * Ends the ringing or current call through the host's TelecomManager, which needs API 28 and
     * ANSWER_PHONE_CALLS. Without them nothing happens here. Returns whether the call was ended.
     */
    public static boolean endCall(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
                && ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
    }

    private static String lookUp(Context context, String number, String column) {
        if (number == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
