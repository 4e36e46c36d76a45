/*
 * The launcher screen, whose static fields are shared state that other screens read and write.
 * onCreate loads the password from private preferences (storing "0000" on first run), requests the
 * Bluetooth permissions for the API level, registers a receiver for connect and disconnect
 * broadcasts, and binds the BLE service; onDestroy undoes the registration and binding. Tapping
 * the connected_to button starts a scan, and the first result is connected through the bound
 * service. Other buttons open the colour picker or a child screen for a result, and
 * onActivityResult copies RGB and password results back into the static fields.
 */
package com.pelvivel.ble_uart;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

/**
 * The launcher. Its static fields are what the other screens and the colour picker read: the
 * link to the light, the password and the colours.
 */
public class MainActivity extends Activity {

	/**
	 * Request codes tell results apart in onActivityResult, which acts only on REQUEST_RGB and
	 * REQUEST_PSWD; nickname and three-colour results change nothing here.
	 */
	private static final int REQUEST_RGB = 1;
	private static final int REQUEST_PSWD = 2;
	private static final int REQUEST_NICKNAME = 3;
	private static final int REQUEST_3COLOR = 4;
	/**
	 * Preference key for the stored password, used both when reading and when writing it.
	 */
	private static final String PSWD_KEY = "pswd";

	public static SharedPreferences sharedPreferences;
	public static Button mBtnConnected_to, csButton;
	public static String mDeviceAddress, sPswd;
	public static boolean mConnected, rgbSliderEnableFlag;
	public static BluetoothLeService mBluetoothLeService;
	/**
	 * The colour components start at 255, so the colour button is white until an RGB result
	 * arrives; myWidth is filled from the display width in onCreate.
	 */
	public static int Colr = 255, Colg = 255, Colb = 255, Colr_z2, Colg_z2, Colb_z2, zState, EffectMode, EffectMode_z2,
			Cols, Cols_z2, Coll, Coll_z2, myWidth;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this callback runs, mBluetoothLeService is null; it becomes null again on
			// disconnect or in onDestroy.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ACTION_GATT_CONNECTED sets true; the disconnected action, the only other one in
			// the filter, sets false.
			mConnected = BluetoothLeService.ACTION_GATT_CONNECTED.equals(intent.getAction());
		}
	};

	// The first light found is the one connected.
	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Stopping the scan on the first callback means only one device is taken per tap.
			getScanner().stopScan(this);
			BluetoothDevice device = result.getDevice();
			mDeviceAddress = device.getAddress();
			mBtnConnected_to.setText(device.getName());
			mBluetoothLeService.connect(mDeviceAddress);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mBtnConnected_to = findViewById(R.id.connected_to);
		csButton = findViewById(R.id.color_select);
		// Shows the current static colour, so a recreated screen keeps the last RGB result while
		// the process lives.
		csButton.setBackgroundColor(Color.rgb(Colr, Colg, Colb));
		myWidth = getResources().getDisplayMetrics().widthPixels;

		sharedPreferences = getSharedPreferences("ble_uart", MODE_PRIVATE);
		if (FirstRun.isFirstRun()) {
			// commit writes synchronously, so the read just below sees the stored default.
			sharedPreferences.edit().putString(PSWD_KEY, "0000").commit();
			FirstRun.appRunned();
		}
		sPswd = sharedPreferences.getString(PSWD_KEY, "0000");

		// API 31 and up need the scan and connect permissions, API 23 to 30 need fine location,
		// and older versions request nothing at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			requestPermissions(new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }, 0);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
		IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		// From Android 13 the receiver is registered as not exported, so it only gets broadcasts
		// from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, filter);
		}
		// BIND_AUTO_CREATE starts the service if it is not running; the connection callbacks above
		// then set the static field.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		// Clears the shared link state so other screens reading these statics see no service and
		// no connection.
		mBluetoothLeService = null;
		mConnected = false;
	}

	private BluetoothLeScanner getScanner() {
		// getBluetoothLeScanner returns null while Bluetooth is off, which mainClicked checks for.
		return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
	}

	public void mainClicked(View view) {
		switch (view.getId()) {
			case R.id.connected_to:
				BluetoothLeScanner scanner = getScanner();
				// No scanner while Bluetooth is off.
				if (scanner != null) {
					scanner.startScan(mScanCallback);
				}
				break;
			case R.id.color_select:
				// The background is a ColorDrawable because onCreate set it with
				// setBackgroundColor, so the picker opens on the colour shown.
				int color = ((ColorDrawable) csButton.getBackground()).getColor();
				new SquareColorPickerDialog(this, color, new SquareColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						// The picked colour only repaints the button; Colr, Colg and Colb stay
						// unchanged.
						csButton.setBackgroundColor(color);
					}
				}).show();
				break;
			case R.id.Button_rgb:
				startActivityForResult(new Intent(this, RGBActivity.class), REQUEST_RGB);
				break;
			case R.id.Button_pswd:
				// The current password goes along as the "Old password" extra.
				startActivityForResult(new Intent(this, PswdActivity.class).putExtra("Old password", sPswd), REQUEST_PSWD);
				break;
			case R.id.Button_nickname:
				startActivityForResult(new Intent(this, NicknameActivity.class), REQUEST_NICKNAME);
				break;
			case R.id.Button_3color:
				startActivityForResult(new Intent(this, ThreeColorActivity.class), REQUEST_3COLOR);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled and custom result codes are ignored, including the nickname screen's reset
		// result.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_RGB) {
			// The extras arrive as decimal strings, so "128" becomes 128 before the button is
			// repainted.
			Colr = Integer.parseInt(data.getStringExtra("red_code"));
			Colg = Integer.parseInt(data.getStringExtra("green_code"));
			Colb = Integer.parseInt(data.getStringExtra("blue_code"));
			csButton.setBackgroundColor(Color.rgb(Colr, Colg, Colb));
		} else if (requestCode == REQUEST_PSWD) {
			sPswd = data.getStringExtra("new_pswd");
			// Persisting the value lets the next onCreate read it back instead of the default.
			sharedPreferences.edit().putString(PSWD_KEY, sPswd).commit();
		}
	}
}
