/*
 * Wraps one writable SQLite database for the device nickname table. open() gets the database from
 * a DatabaseHelper, the insert, query, update and delete methods use it, and close() releases it
 * through the helper. Every data method reads the db field that open() sets, so open() must run
 * first on each instance. Both query methods return a cursor already moved to its first row, and
 * the caller must close it.
 */
package com.pelvivel.ble_uart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager 
{
	@SuppressWarnings("unused")
	private static final boolean Debug = true;
		
    // Variable to hold the database instance
    private SQLiteDatabase db;
    // Context of the application using the database.
    private Context context;
    // Database open/upgrade helper
    private DatabaseHelper dbHelper;

    public DBManager(Context _context) 
    {
        context = _context;
    }	

    public DBManager open() throws SQLException 
    {
        // A new helper is built on every call, so a close() followed by open() uses a fresh
        // helper; open() returns this so it can be chained.
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() 
    {
        dbHelper.close();
    }

    public void insert(String nickname, String device_name, String ble_mac) 
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.NICKNAME, nickname);
        contentValue.put(DatabaseHelper.DEVICE_NAME, device_name);
        contentValue.put(DatabaseHelper.BLE_MAC, ble_mac);
        db.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }
    public Cursor fetch() 
    {
        String[] columns = new String[] { DatabaseHelper._ID, DatabaseHelper.NICKNAME, DatabaseHelper.DEVICE_NAME , DatabaseHelper.BLE_MAC};
        // The nulls after the column list mean no filter, grouping or ordering, so every row comes
        // back.
        Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) 
        {
            Log.v("fetch() Cursor Object",(DatabaseUtils.dumpCursorToString(cursor)));
            // On an empty table this leaves no current row, so callers must check getCount before
            // reading.
            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor search(String device_name) 
    {
        String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME + " WHERE " 
        		+ DatabaseHelper.DEVICE_NAME + "=?";   
        Log.v("search()0 ", "device_name: " + device_name);
        // The name is bound to the ? placeholder and not concatenated; String.valueOf turns a null
        // name into the text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(device_name) });
        if (cursor != null) 
        {
            cursor.moveToFirst();
            Log.v("search()1 Cursor Object",(DatabaseUtils.dumpCursorToString(cursor)));
        }
        return cursor;
    }	
    public int update(long _id, String nickname, String device_name, String ble_mac) 
    {
    	ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.NICKNAME, nickname);
        contentValues.put(DatabaseHelper.DEVICE_NAME, device_name);
        contentValues.put(DatabaseHelper.BLE_MAC, ble_mac);
        // The return value is the number of rows changed, 0 when no row has that id.
        return db.update(DatabaseHelper.TABLE_NAME, contentValues, DatabaseHelper._ID + " = " + _id, null);
    }

    public void delete(long _id) 
    {
        db.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper._ID + "=" + _id, null);
    }
    public void deleteAll() 
    {
        // A null WHERE clause removes every row in the table.
        db.delete(DatabaseHelper.TABLE_NAME, null, null);
    }
}
