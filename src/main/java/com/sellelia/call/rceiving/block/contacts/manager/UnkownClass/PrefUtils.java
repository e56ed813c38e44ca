/*
 * Holds the two preference keys for the call screen switches and a helper that stores a string
 * under any key in the app's default SharedPreferences.
 */
package com.sellelia.call.rceiving.block.contacts.manager.UnkownClass;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String preferences for the call screen switches of MainActivity.
 */
public class PrefUtils {
    public static String incomingEnabledKey = "incoming.call.screen.enabled";
    public static String outgoingEnabledKey = "outgoing.call.screen.enabled";

    public static void putPrefString(Context context, String key, String value) {
        // apply writes to disk in the background and returns at once, but a read right after this
        // call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
