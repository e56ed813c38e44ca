/*
 * Opens contact_photo.db at schema version 1 and creates one table with an autoincrement id plus
 * name, number and photo text columns when the file is first made. insertdata appends one row per
 * call from a ContactListModel. No column is unique, so saving the same number twice stores two
 * rows with different ids.
 */
package com.sellelia.call.rceiving.block.contacts.manager.sqlitedatabse;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

/**
 * The contacts saved with a caller photo.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contact_photo.db";
    private static final String TABLE_NAME = "contact_photo";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every saved row before creating it again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertdata(ContactListModel contact) {
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getNumber());
        values.put("photo", contact.getPhoto());
        // getWritableDatabase creates or opens the file on its first call; insert reports a
        // failure as -1 rather than throwing.
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
