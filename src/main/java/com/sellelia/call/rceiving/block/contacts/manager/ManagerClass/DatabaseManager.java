/*
 * Stores and reads call records in the "callRecord" table through one shared SQLite connection
 * obtained from DatabaseSingleton. Rows are written from a CallDetails object, deleted by serial
 * number, and read back in full as a list of CallDetails.
 */
package com.sellelia.call.rceiving.block.contacts.manager.ManagerClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * This is the shared handle, so every DatabaseManager in the process uses the same connection
     * object.
     */
    SQLiteDatabase database;

    public DatabaseManager(Context context) {
        this.database = DatabaseSingleton.getInstance(context);
    }

    /**
     * Maps each CallDetails getter to a column by name, so the insert does not depend on column
     * order.
     */
    public void addCallDetails(CallDetails details) {

        ContentValues values = new ContentValues();
        values.put("serialNumber", details.getSerial());
        values.put("phoneNumber", details.getNum());
        values.put("time", details.getTime1());
        values.put("date", details.getDate1());

        // Inserting Row
        database.insert("callRecord", null, values);
    }

    public void deleteData(int id) {

        // delete returns the number of rows removed, which is 0 when no row has that serial
        // number; the count is only logged.
        int deleted = database.delete("callRecord", "serialNumber = " + id, null);
        Log.e("path", "deleteData: " + deleted);
    }

    public List<CallDetails> getAllDetails() {

        List<CallDetails> detailsList = new ArrayList<CallDetails>();
        // Select All Query
        String selectQuery = "SELECT * FROM callRecord";

        // Columns are read by position below, so this relies on SELECT * returning serialNumber,
        // phoneNumber, time, date in that order.
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CallDetails details = new CallDetails();
                details.setSerial(cursor.getInt(0));
                details.setNum(cursor.getString(1));
                details.setTime1(cursor.getString(2));
                details.setDate1(cursor.getString(3));
          Log.e("path", "getAllDetails: "+cursor.getString(2) );
                // Adding the row to the list
                detailsList.add(details);
            } while (cursor.moveToNext());
        }
        // An empty table skips the loop, and an empty list is returned.
        cursor.close();
        // return the list of rows
        return detailsList;
    }
}
