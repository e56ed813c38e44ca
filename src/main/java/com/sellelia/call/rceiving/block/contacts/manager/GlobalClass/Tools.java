package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Call screen choices (screen id, font size, enabled) in the default preferences.
 */
public class Tools {

    public static int getIntPreferences(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setIntPreferences(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
