/*
 * A password screen that loads its layout and two buttons, builds ":SET=old:new;" frames and sends
 * text over MainActivity's shared BLE service. Sending checks the connection first and shows a
 * toast when there is none. Of the two buttons, pswdClicked acts only on the first, which closes
 * the screen with RESULT_CANCELED.
 */
package com.pelvivel.ble_uart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ThreeColorActivity extends Activity {
	private static final String TAG = "ThreeColorActivity";
	private static final boolean Debug = false;
	Button button01;
	Button button02;
	private StringBuffer pHexStr;
	private char[] cmdSendbuf;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3color);
        
        button01 = this.findViewById(R.id.Button_pswd01);
        button02 = this.findViewById(R.id.Button_pswd02);

        // pHexStr is reused by every Transmitpswd call.
        pHexStr = new StringBuffer();
	}
    
    // 1 发送指令
    public void pWriteString(String Send) {
    	// 当前设备已连
    	if (MainActivity.mConnected && MainActivity.mBluetoothLeService != null) {
    			MainActivity.mBluetoothLeService.writeCharacteristic(Send.getBytes());
    	} else {	//未连接
    		Toast.makeText(this, "未建立Bluetooth連線", Toast.LENGTH_SHORT).show();
    	}
    }
    
	 /**
	  * Pswd 密码创建 & 修改 
	  */
	 public String Transmitpswd(String n_pswd, String o_pswd) {
			// Emptying the buffer first keeps earlier frames out of the result; e.g. new "5678"
			// and old "1234" give ":SET=1234:5678;".
			pHexStr.delete(0, pHexStr.length());
			pHexStr.append(":");
			pHexStr.append("SET=");
			// 旧密码
			pHexStr.append(o_pswd);
			pHexStr.append(":");
			// 新密码
			pHexStr.append(n_pswd);
			pHexStr.append(";");
			
			return pHexStr.toString();
	 }
	
	/*
	 * pswdClicked 按钮点击处理
	 */
	public void pswdClicked(View pView) {

		/*
		 * Button 退出
		 */
		if (pView.getId() == R.id.Button_pswd01) {
			// The empty intent carries no data back to the caller.
			Intent Pintent = new Intent();
			setResult(RESULT_CANCELED, Pintent);
			finish();
		}
	}
}
