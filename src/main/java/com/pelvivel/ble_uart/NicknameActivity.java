/*
 * Lets the user give the connected BLE device a nickname and stores it in the nickname table. The
 * device name comes from the text of MainActivity's connected-to button and the address from
 * MainActivity.mDeviceAddress, so MainActivity must have set both first. onCreate opens a
 * DBManager. nmClicked then writes or clears rows, closes the database, sets a result code and
 * finishes, and onDestroy closes the manager once more.
 */
package com.pelvivel.ble_uart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

public class NicknameActivity extends AppCompatActivity
{
	@SuppressWarnings("unused")
	private static final boolean Debug = false;
	  
	private DBManager dbManager;
	public int id_this;
    public String sDevice_name;
    String connect_to_addr;
    EditText add_nickname_text;
    Button button_reset;
    Button button_cancel;
    Button button_submit;
    Button button_add;
    Button button_delete;
    Button button_update;
	Button button_connect_to;
    Button button_clear;
	SQLiteOpenHelper helper;
	private ListView listView;
	public interface UserSchema 
	{
    	String ID 			= "_id";
    	String NICKNAME 	= "nickname";
    	String BLE_MAC 		= "ble_mac";
    	String DEVICE_NAME 	= "device_name";
        String TABLE_NAME 	= "NICKNAME_TABLE";       
    }
	// columns of the nickname table and the views that show them
	final String[] from = new String[] { DatabaseHelper._ID, DatabaseHelper.NICKNAME, DatabaseHelper.DEVICE_NAME, DatabaseHelper.BLE_MAC };
	/**
	 * These ids pair with from by position: the first column fills R.id.id, the second
	 * R.id.mNickname, and so on, so both arrays must keep the same length and order.
	 */
	final int[] to = new int[] { R.id.id, R.id.mNickname, R.id.mDevice_name, R.id.mBle_mac };
	
    private SimpleCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); //call the same method in the superclass
		setContentView(R.layout.activity_nickname);
	      
	    sDevice_name=MainActivity.mBtnConnected_to.getText().toString();
		button_connect_to=findViewById(R.id.nm_connected_to);
		connect_to_addr=MainActivity.mDeviceAddress;
		button_connect_to.setText(sDevice_name);
		button_connect_to.setTextColor(Color.YELLOW);
		button_connect_to.invalidate();

		add_nickname_text=findViewById(R.id.add_nickname);
		button_reset=findViewById(R.id.Button_nickname_reset);
		button_cancel=findViewById(R.id.Button_nickname_cancel);
		button_submit=findViewById(R.id.Button_nickname_submit);	
	      
		dbManager = new DBManager(this);
		dbManager.open();

		// If the caller passes an "Add nickname" extra, its text prefills the nickname box.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			add_nickname_text.setText(extras.getCharSequence("Add nickname"));
		}
	}
	
	public void nmClicked(View nmView) 
	{
		Intent newIntent = new Intent();
		
		switch (nmView.getId()) 
		{
			case R.id.Button_nickname_submit:	      	
	            Editable editableText = add_nickname_text.getText();
	            String nickname = add_nickname_text.getText().toString();
	            String device_name = button_connect_to.getText().toString();
	            String mac_addr = MainActivity.mDeviceAddress;
	            
	            // Rows are found by device name, not by MAC address, so two devices with the same
	            // name share one entry.
	            Cursor cursor_submit = dbManager.search(device_name);
	            if (cursor_submit.getCount()>0)
	            {
	            	// The first match's column 0 is taken as the row id. search selects every
	            	// column, so this depends on the id being the table's first column. Only that
	            	// first match is updated.
	            	long id=cursor_submit.getLong(0);
	                dbManager.update(id, nickname, device_name, mac_addr);
	            }	            	
	            else            	  
	            {
	            	dbManager.close();
	            	dbManager.open();
	            	dbManager.insert(nickname, device_name, mac_addr);
	            }
	            cursor_submit.close();
                dbManager.close();               
                
                // The Editable is passed as the CharSequence extra "TEXT", so the caller gets the
                // nickname as it was typed.
                newIntent.putExtra("TEXT", editableText);                
	            setResult(Activity.RESULT_OK,newIntent);
				break;
			case R.id.Button_nickname_cancel:  
				dbManager.close();
				setResult(Activity.RESULT_CANCELED,newIntent);
				break;				
			case R.id.Button_nickname_reset:			
	            dbManager.deleteAll();
	            dbManager.close();
				// RESULT_FIRST_USER tells the caller the table was cleared, which is neither OK nor
				// cancel.
				setResult(Activity.RESULT_FIRST_USER,newIntent);
				break;				
		}
		// Each click ends the activity; a view id not listed above finishes without setting a
		// result.
		finish();
		
			
	}

	@Override
	protected void onDestroy()
	{
		// Closes the manager again whichever path ran, including the submit, cancel and reset
		// paths that already closed it.
		dbManager.close();
		super.onDestroy();
	}
}
