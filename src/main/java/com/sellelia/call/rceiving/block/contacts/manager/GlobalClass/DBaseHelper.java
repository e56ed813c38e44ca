/*
 * Opens a SQLite database and, on first creation, builds a preferences table keyed by a text name
 * with an integer value, but only when the database's name equals PREFERENCES_NAME.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBaseHelper extends SQLiteOpenHelper {

    private static int PREFERENCES = 1;
    public static String PREFERENCES_TABLE = "preferencesTABLE";
    public static String PREFERENCES_NAME = "preferences";


    private int baseIndex = 0;

    public DBaseHelper(Context context, String name, int version) {

        super(context, name, null, version);
        // The name must not be null; any other name leaves baseIndex at 0, so onCreate creates no
        // tables.
        if (name.equals(PREFERENCES_NAME)) {
            baseIndex = PREFERENCES;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (baseIndex == PREFERENCES) {
            db.execSQL("create table preferencesTABLE (name text primary key, value integer);");
        }

    }

    /**
     * A version increase leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
