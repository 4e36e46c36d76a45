/*
 * Collects a new and an old password. When the new one has exactly 4 characters, it sends a
 * set-password command over MainActivity's BLE service and returns both strings to the caller.
 * Transmitpswd builds the command in a reused buffer, and pWriteString writes its bytes.
 */
package com.pelvivel.ble_uart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class PswdActivity extends Activity {

	private static final boolean Debug = false;
    private static final String TAG = "PswdActivity";
	
	Button button01;
	Button button02;
	EditText n_pswd;
	EditText o_pswd;
	private char[] pSendbuf;
    private StringBuffer pHexStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pswd);
		button01 = findViewById(R.id.Button_pswd01);
		button02 = findViewById(R.id.Button_pswd02);
		n_pswd	= findViewById(R.id.n_pswd);
		o_pswd  = findViewById(R.id.o_pswd);

		Bundle extras_pswd = getIntent().getExtras();
		if (extras_pswd != null) {
			n_pswd.setText(extras_pswd.getCharSequence("New password"));
			o_pswd.setText(extras_pswd.getCharSequence("Old password"));
		}
		pSendbuf = new char[20];
		pHexStr = new StringBuffer();
	}	

	public void pWriteString(String Send)
	{
        // Sends only when MainActivity reports a connection and the service exists; otherwise it
        // shows a toast and sends nothing.
        if(MainActivity.mConnected && MainActivity.mBluetoothLeService != null) 
        {
    		// getBytes uses the platform default charset, which is UTF-8 on Android.
    		MainActivity.mBluetoothLeService.writeCharacteristic(Send.getBytes());    		
        }
        else
        {
        	Toast.makeText(PswdActivity.this, "未建立Bluetooth連線", Toast.LENGTH_SHORT).show();
        }           
	}
	
	/**
	 * Builds the command ":SET=old:new;".
	 */
	public String Transmitpswd(String new_pswd, String old_pswd)
	{
		// Clears the shared buffer so an earlier command is not carried over. The arguments come
		// new first, but the command puts old first: new "1234" and old "0000" give
		// ":SET=0000:1234;".
		pHexStr.delete(0, pHexStr.length());
		pHexStr.append(":");	
		pHexStr.append("SET=");
		pHexStr.append(old_pswd);
		pHexStr.append(":");
		pHexStr.append(new_pswd);
		pHexStr.append(";");				 
		return pHexStr.toString();			
	}
		
	public void pswdClicked(View pView) 
	{
		switch (pView.getId()) 
		{
			case R.id.Button_pswd02:
				Intent newPswdIntent = new Intent();
				String sNpswd=n_pswd.getText().toString();
				String sOpswd=o_pswd.getText().toString();
				// Only the new password's length is checked; the old one is sent as entered.
				int lengthN=sNpswd.length();
				if(lengthN==4)
				{
					// The OK result and finish follow even if pWriteString could not send, so the
					// caller gets the passwords either way.
					pWriteString(Transmitpswd(sNpswd, sOpswd));
					Bundle newPswd = new Bundle();
	            	newPswd.putString("new_pswd", sNpswd);
	            	newPswd.putString("old_pswd", sOpswd);
	                newPswdIntent.putExtras(newPswd);
		            setResult(Activity.RESULT_OK,newPswdIntent);			            
		            finish();		            
				}	
				else
				{				    
					// On a wrong length the user sees a text toast and then a centred image toast,
					// and the activity stays open for another try.
					Toast.makeText(PswdActivity.this, "Password must be 4 characters", Toast.LENGTH_SHORT).show();				
					
					Toast toast = new Toast(PswdActivity.this);				    
				    ImageView view = new ImageView(PswdActivity.this);
				    view.setImageResource(R.drawable.passwd);
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.setView(view);
				    toast.setDuration(Toast.LENGTH_SHORT);
				    toast.show();
				}                               
				break;
			case R.id.Button_pswd01:				
				Intent pswdIntent = new Intent();				
				setResult(Activity.RESULT_CANCELED,pswdIntent);			
				finish();	
				break;
			default:
				break;				
		}
	}    

	

}
