package com.sellelia.call.rceiving.block.contacts.manager.ManagerClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the callRecord table through the one shared connection that
 * DatabaseSingleton hands out.
 */
public class DatabaseManager {

    SQLiteDatabase database;

    public DatabaseManager(Context context) {
        this.database = DatabaseSingleton.getInstance(context);
    }

    /**
     * Values are keyed by column name, so the order of these puts does not matter.
     */
    public void addCallDetails(CallDetails contacts) {

        ContentValues values = new ContentValues();
        values.put("serialNumber", contacts.getSerial());
        values.put("phoneNumber", contacts.getNum());
        values.put("time", contacts.getTime1());
        values.put("date", contacts.getDate1());

        // Inserting Row
        SQLiteDatabase db = this.database;
        db.insert("callRecord", null, values);
    }

    public void deleteData(int id) {

        SQLiteDatabase db = this.database;
        int path = db.delete("callRecord", "serialNumber = " + id, null);
        Log.e("path", "deleteData: " + path);
    }

    /**
     * Columns are read by position 0 to 3, so this relies on callRecord holding serialNumber,
     * phoneNumber, time and date in that order. Returns an empty list when the table has no rows.
     */
    public List<CallDetails> getAllDetails() {

        List<CallDetails> contactList = new ArrayList<CallDetails>();
        // Select All Query
        String selectQuery = "SELECT * FROM callRecord";

        SQLiteDatabase db = this.database;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CallDetails contact = new CallDetails();
                contact.setSerial(cursor.getInt(0));
                contact.setNum(cursor.getString(1));
                contact.setTime1(cursor.getString(2));
                contact.setDate1(cursor.getString(3));
          Log.e("path", "getAllDetails: "+cursor.getString(2) );
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return contact list
        return contactList;
    }
}
