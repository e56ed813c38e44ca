/*
 * Opens one writable database through DatabaseHandler on the first request and returns that same
 * SQLiteDatabase to every later caller, whatever Context they pass.
 */
package com.sellelia.call.rceiving.block.contacts.manager.ManagerClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseSingleton {
    public static SQLiteDatabase database;

    public static SQLiteDatabase getInstance(Context context) {
        if (database == null) {
            database = new DatabaseHandler(context).getWritableDatabase();
        }
        return database;
    }
}
