package com.pelvivel.ble_uart;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * Holds the GATT link to one light. MainActivity binds it, asks it to connect to the address that
 * its scan found, and hears by broadcast when the link is up or down.
 */
public class BluetoothLeService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.pelvivel.ble_uart.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.pelvivel.ble_uart.ACTION_GATT_DISCONNECTED";
	// Nordic UART service; the app writes its frames to RX
	public static final UUID UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	public static final UUID UART_RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothGatt mBluetoothGatt;

	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		// The link counts as up once the UART service can be written.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
			}
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * Connects to the light at this address, dropping any earlier link.
	 */
	public void connect(String address) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothGatt = manager.getAdapter().getRemoteDevice(address).connectGatt(this, false, mGattCallback);
	}

	/**
	 * Writes the bytes to the light's UART RX characteristic; nothing is written without a link.
	 */
	public void writeCharacteristic(byte[] value) {
		BluetoothGattService uart = mBluetoothGatt == null ? null : mBluetoothGatt.getService(UART_SERVICE);
		if (uart == null) {
			return;
		}
		BluetoothGattCharacteristic rx = uart.getCharacteristic(UART_RX);
		rx.setValue(value);
		mBluetoothGatt.writeCharacteristic(rx);
	}
}
