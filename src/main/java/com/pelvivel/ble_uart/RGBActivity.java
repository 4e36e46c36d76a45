/*
 * Lets the user edit red, green and blue values, prefilled from MainActivity.Colr, Colg and Colb.
 * It returns them as strings only when all three parse as integers from 0 to 255; otherwise it
 * shows two toasts and stays open.
 */
package com.pelvivel.ble_uart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class RGBActivity extends Activity {
	@SuppressWarnings("unused")
	private static final boolean Debug = false;
    private static final String TAG = "rgbActivity";
	
	private EditText eColR,eColG,eColB;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Load the layout
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Window features must be requested before setContentView, so the request comes first.
		setContentView(R.layout.activity_rgb);
		eColR	= 	findViewById(R.id.RGB_r);
		eColG	= 	findViewById(R.id.RGB_g);
		eColB	= 	findViewById(R.id.RGB_b);
		eColR.setText(String.valueOf(MainActivity.Colr));
		eColG.setText(String.valueOf(MainActivity.Colg));
		eColB.setText(String.valueOf(MainActivity.Colb));
	}	
	
	public void rgbClicked(View rgbView) {
		Intent myIntent = new Intent();
		switch (rgbView.getId()) {
			case R.id.Button_rgb_cancel:
				// Cancel returns no colour values.
				setResult(Activity.RESULT_CANCELED,myIntent);			
				finish();	
				break;
			case R.id.Button_rgb_summit:
				String colR=eColR.getText().toString();
				String colG=eColG.getText().toString();
				String colB=eColB.getText().toString();

				// non-numeric input is treated as out of range
				int valueR = -1;
				int valueG = -1;
				int valueB = -1;
				// If any parse throws, only valueR is reset, and that alone fails the range check.
				// For "12", "x", "5", valueR becomes 12, G throws, valueR is set back to -1, and
				// the input is rejected.
				try {
					valueR = Integer.parseInt(colR);
					valueG = Integer.parseInt(colG);
					valueB = Integer.parseInt(colB);
				} catch (NumberFormatException e) {
					valueR = -1;
				}
				if (valueR<256 && valueR>=0 && valueG<256 && valueG>=0 && valueB<256 && valueB>=0) {
					Bundle newColCode = new Bundle();
	            	// The typed text is returned rather than the parsed number, so "007" passes
	            	// and is sent back as "007".
	            	newColCode.putString("red_code", colR);
	            	newColCode.putString("green_code", colG);
	            	newColCode.putString("blue_code", colB);
	                myIntent.putExtras(newColCode);
		            setResult(Activity.RESULT_OK,myIntent);			            
		            finish();					
				}
				else
				{
					Toast.makeText(RGBActivity.this, "Color code must be between 0 to 255", Toast.LENGTH_SHORT).show();
					
					Toast toast = new Toast(RGBActivity.this);				    
				    ImageView view = new ImageView(RGBActivity.this);
				    view.setImageResource(R.drawable.rgb_value);
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.setView(view);				    
				    toast.setDuration(Toast.LENGTH_SHORT);
				    toast.show();
				}				
				break;
			default:
				break;			
		}

	}	

}
