/*
 * Keeps call screen settings as name/value rows in DBaseHelper's preferences table instead of
 * SharedPreferences. database() holds one static helper tied to the application context and
 * rebuilds it only when that context object changes. Booleans go through the int methods as 1 or
 * 0.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Call screen choices (screen id, font size, enabled) in DBaseHelper's preferences table; a
 * boolean is kept as 1 or 0.
 */
public class Tools {

    private static DBaseHelper helper;
    private static Context helperContext;

    /**
     * The method is synchronized so that two threads cannot each build a helper. The context
     * comparison is by identity.
     */
    private static synchronized SQLiteDatabase database(Context context) {
        Context application = context.getApplicationContext();
        if (helper == null || helperContext != application) {
            if (helper != null) {
                helper.close();
            }
            helper = new DBaseHelper(application, DBaseHelper.PREFERENCES_NAME, 1);
            helperContext = application;
        }
        return helper.getWritableDatabase();
    }

    public static int getIntPreferences(Context context, String key, int defValue) {
        // Selects the value of the row whose name is the key. When no row matches, defValue is
        // returned.
        Cursor cursor = database(context).query(DBaseHelper.PREFERENCES_TABLE, new String[]{"value"},
                "name = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : defValue;
        } finally {
            cursor.close();
        }
    }

    public static void setIntPreferences(Context context, String key, int value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        // When the new row breaks a unique constraint, CONFLICT_REPLACE deletes the old row and
        // inserts this one.
        database(context).insertWithOnConflict(DBaseHelper.PREFERENCES_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        // Any nonzero stored value counts as true, so a stored 2 also reads as true.
        return getIntPreferences(context, key, defValue ? 1 : 0) != 0;
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        setIntPreferences(context, key, value ? 1 : 0);
    }
}
