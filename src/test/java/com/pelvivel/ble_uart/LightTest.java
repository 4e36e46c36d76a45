/*
 * Connects a simulated light through Robolectric shadows. A scan result for a named device is
 * queued and the connect button is clicked. The shadow GATT is then given the UART service and
 * told the link is up, which must set MainActivity.mConnected. The tests check the bytes the
 * shadow GATT last received from the password screen and the colour picker, and that a disconnect
 * clears the flag.
 */
package com.pelvivel.ble_uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** A light in range, connected from the main screen's connect button, and what it receives. */
@RunWith(RobolectricTestRunner.class)
public class LightTest {

	private static final String ADDRESS = "00:11:22:33:44:55";

	private MainActivity main;
	private ShadowBluetoothGatt light;

	@Before
	public void connect() {
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Light");
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));

		// zState is static and survives between tests; 0 makes the picker send '#' frames and
		// store both zones' colours.
		MainActivity.zState = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running queued main-thread work lets the service binding finish, so mBluetoothLeService
		// is set before the click's scan result calls connect.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.mBtnConnected_to.performClick();
		assertEquals("Light", MainActivity.mBtnConnected_to.getText().toString());
		assertEquals(ADDRESS, MainActivity.mDeviceAddress);

		// The first GATT opened for this device is the one BluetoothLeService.connect created.
		BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
		light = shadowOf(gatt);
		BluetoothGattService uart = new BluetoothGattService(BluetoothLeService.UART_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.UART_RX,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The service must be discoverable before the connection is notified, so that
		// onServicesDiscovered succeeds and writeCharacteristic later finds UART_SERVICE and
		// UART_RX.
		light.addDiscoverableService(uart);
		light.notifyConnection(ADDRESS);
		// Idling delivers the ACTION_GATT_CONNECTED broadcast to MainActivity's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.mConnected);
	}

	@Test
	public void passwordCommandReachesTheLightUntilTheLinkDrops() {
		main.findViewById(R.id.Button_pswd).performClick();
		PswdActivity pswd = Robolectric.buildActivity(PswdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) pswd.findViewById(R.id.n_pswd)).setText("4321");
		pswd.findViewById(R.id.Button_pswd02).performClick();
		// Old password "0000" (the first-run default) and new "4321" give the frame
		// ":SET=0000:4321;".
		assertArrayEquals(":SET=0000:4321;".getBytes(), light.getLatestWrittenBytes());

		light.notifyDisconnection(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.mConnected);
	}

	private AlertDialog openPicker() {
		MainActivity.csButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static SquareColorPicker picker(View view) {
		if (view instanceof SquareColorPicker) {
			return (SquareColorPicker) view;
		}
		// Searches depth first through the dialog's views for the picker.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SquareColorPicker found = picker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Builds the expected picker frame: prefix, four zeros, the colour as hex RGB, six zeros, then
	 * a checksum byte that brings the character sum to zero mod 256. For black with '#', the sum
	 * is 35 + 16×48 = 803, which is 35 mod 256, so the checksum is -35 & 0xFF = 0xDD, giving
	 * "#0000000000000000DD;" of 20 characters.
	 */
	private static String frame(char prefix, int color) {
		String body = String.format("%c0000%02X%02X%02X000000", prefix, Color.red(color), Color.green(color), Color.blue(color));
		int sum = 0;
		for (char c : body.toCharArray()) {
			sum += c;
		}
		return body + String.format("%02X;", -sum & 0xFF);
	}

	@Test
	public void touchOnTheSquareSendsTheSampledColourAndOkReportsIt() {
		// The expected colour is read from the bitmap's top-left pixel while the touch lands at
		// the picker's centre, so the test relies on both giving the same colour.
		int square = BitmapFactory.decodeResource(main.getResources(), R.drawable.color_square_view_720).getPixel(0, 0);
		AlertDialog dialog = openPicker();
		SquareColorPicker picker = picker(dialog.getWindow().getDecorView());
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 2f);
		touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, picker.getHeight() / 2f);

		String sent = new String(light.getLatestWrittenBytes());
		assertEquals(20, sent.length());
		assertEquals(frame('#', square), sent);
		// In zone state 0 one touch stores the colour as both the zone-one and the zone-two
		// colour.
		assertEquals(Color.rgb(MainActivity.Colr, MainActivity.Colg, MainActivity.Colb), square);
		assertEquals(Color.rgb(MainActivity.Colr_z2, MainActivity.Colg_z2, MainActivity.Colb_z2), square);

		// Painting the button black first shows that OK restores the picked colour rather than
		// keeping the button's.
		MainActivity.csButton.setBackgroundColor(Color.BLACK);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(square, ((ColorDrawable) MainActivity.csButton.getBackground()).getColor());
	}

	@Test
	public void zoneTwoTouchStoresOnlyTheZoneTwoColour() {
		// Colr is set to 1 as a marker: a zone-two touch must leave it unchanged.
		MainActivity.zState = 2;
		MainActivity.Colr = 1;
		AlertDialog dialog = openPicker();
		SquareColorPicker picker = picker(dialog.getWindow().getDecorView());
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 2f);

		assertEquals('%', new String(light.getLatestWrittenBytes()).charAt(0));
		assertEquals(1, MainActivity.Colr);
		assertEquals(((ColorDrawable) MainActivity.csButton.getBackground()).getColor(),
				Color.rgb(MainActivity.Colr_z2, MainActivity.Colg_z2, MainActivity.Colb_z2));
	}

	@Test
	public void pickerStartsFromTheButtonColourAndIgnoresTouchesOutside() {
		MainActivity.csButton.setBackgroundColor(Color.RED);
		AlertDialog dialog = openPicker();
		SquareColorPicker picker = picker(dialog.getWindow().getDecorView());
		// Negative coordinates fall outside the square, so nothing is written and the shadow GATT
		// still reports null.
		touch(picker, MotionEvent.ACTION_DOWN, -10, -10);
		assertNull(light.getLatestWrittenBytes());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no valid touch, OK reports the starting colour taken from the button.
		assertEquals(Color.RED, ((ColorDrawable) MainActivity.csButton.getBackground()).getColor());
	}
}
