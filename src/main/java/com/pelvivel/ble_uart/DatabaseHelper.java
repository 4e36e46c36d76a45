/*
 * Defines the nickname table's name, its columns and its create statement. SQLiteOpenHelper runs
 * that statement when the database file is first created.
 */
package com.pelvivel.ble_uart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	/** DATA BASE **/
	static final String DB_NAME = "BOOGEY_LITE.DB";
    /**
     * Raising this number makes onUpgrade run on the next open. onUpgrade drops the table, with
     * every saved nickname, and then rebuilds it empty.
     */
    static final int DB_VERSION = 1;

    public static final String TABLE_NAME 		= "TABLE_NICKNAME";
    public static final String _ID 				= "_id";
    public static final String NICKNAME 		= "nickname";
    public static final String DEVICE_NAME		= "device_name";
    public static final String BLE_MAC			= "ble_mac";
    
    /**
     * Only nickname is NOT NULL, so device_name and ble_mac may be stored as null.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID 				
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NICKNAME + " TEXT NOT NULL, " + DEVICE_NAME + " TEXT, "
            + BLE_MAC + " TEXT "
            + ");";
		
	public DatabaseHelper(Context context) 
	{
	    super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	    db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    onCreate(db);
	}

}
