/*
 * Static helpers over one private SharedPreferences file named Share.MY_PREF, with the constants
 * below as the app's setting keys. Writes use apply(), which updates the in-memory store at once
 * and writes to disk in the background. Each getter has an overload that supplies a default of
 * false, 0 or an empty string.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store: every overload reads and writes the same file.
 */
public class SharedPrefs {

    /**
     * Each key must be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException when the type does not match.
     */
    public static final String IS_FLASH_ON = "is_flash_on";
    public static final String DT_FLASH_ON_DELAY = "dt_flash_on_delay";
    public static final String DT_FLASH_OFF_DELAY = "dt_flash_off_delay";
    public static final String IS_CALL_SERVICE_START = "is_call_service_start";
    public static final String IS_MSG_SERVICE_START = "is_msg_service_start";
    public static final String IS_IN_NORMAL_MODE = "is_in_normal_mode";
    public static final String IS_IN_VIBRATE_MODE = "is_in_vibrate_mode";
    public static final String IS_IN_SILENT_MODE = "is_in_silent_mode";
    public static final String IS_ONLY_WHEN_LOCKED = "is_only_when_locked";
    public static final String IS_SCREEN_OFF = "is_screen_off";
    public static final String FLASH_COUNT = "flash_count";
    public static final String BATTERY_PERCENT = "battery_percent";
    public static final String FLASH_ON_DELAY = "flash_on_delay";
    public static final String FLASH_OFF_DELAY = "flash_off_delay";
    public static final String IS_DND_MODE = "is_dnd_mode";
    public static final String DATE_FROM = "date_from";
    public static final String DATE_TO = "date_to";
    public static final String TIME_FROM = "time_from";
    public static final String TIME_TO = "time_to";
    public static final String All_APPS = "all_apps";
    public static final String CLAP_FREQUENCY = "clap_frequency";
    public static final String IS_CLAP_NOTIFY = "is_clap_notify";
    public static final String IS_CLAP_FLASH = "is_clap_flash";
    public static final String CLAP_FLASH_ON_DELAY = "clap_flash_on_delay";
    public static final String CLAP_FLASH_OFF_DELAY = "clap_flash_off_delay";
    public static final String bg_pos = "bg_pos";
    public static final String bg_position = "bg_position";
    public static final String image = "image";
    public static final String isFromGallery = "isFromGallery";

    /**
     * The store is fetched on every call; the framework caches SharedPreferences by name, so all
     * calls share one instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Share.MY_PREF, Context.MODE_PRIVATE);
    }

    /**
     * This tells a stored default apart from a key that was never saved, which the getters cannot
     * do; getInt returns 0 both for a saved 0 and for a missing key.
     */
    public static boolean contain(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * apply returns before the disk write, yet a read right after it already sees the new value.
     */
    public static void savePref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
