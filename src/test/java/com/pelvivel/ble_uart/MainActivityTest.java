/*
 * Robolectric tests that press each button on MainActivity, check that the started intent names
 * the expected screen, build that screen from the intent and drive its views. open stores the
 * started intent in a field, and handBack later passes it with the screen's result code and data
 * to MainActivity, so onActivityResult runs as it would on the device. Static fields of
 * MainActivity are set before a screen opens because the screens read them, and mConnected is
 * reset before each test because static values outlive a single test.
 */
package com.pelvivel.ble_uart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each screen opened from its button on the main screen, its result handed back to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private Intent started;

	@Before
	public void start() {
		// With mConnected false, the password screen takes the no-connection path checked below.
		MainActivity.mConnected = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <T extends Activity> T open(int buttonId, Class<T> screen) {
		main.findViewById(buttonId).performClick();
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building the screen from the started intent passes its extras through, such as the old
		// password.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private void handBack(Activity screen) {
		// A result is passed on only after the screen has finished.
		assertTrue(screen.isFinishing());
		// receiveResult matches the stored intent to its request code, so the result reaches the
		// matching branch of onActivityResult.
		shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void firstRunStoresTheDefaultPasswordOnce() {
		// After one setup FirstRun no longer reports a first run, and the default password has
		// been stored and read.
		assertFalse(FirstRun.isFirstRun());
		assertEquals("0000", MainActivity.sPswd);
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, MainActivity.myWidth);

		// A stored password is read back by the next creation rather than replaced by the default.
		MainActivity.sharedPreferences.edit().putString("pswd", "1234").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("1234", MainActivity.sPswd);
	}

	@Test
	public void rgbScreenIsPrefilledAndTakesOnlyValuesFrom0To255() {
		MainActivity.Colr = 10;
		MainActivity.Colg = 20;
		MainActivity.Colb = 30;
		RGBActivity rgb = open(R.id.Button_rgb, RGBActivity.class);
		assertEquals("10", text(rgb, R.id.RGB_r));
		assertEquals("30", text(rgb, R.id.RGB_b));

		// A green value of 256 is out of range, so submitting keeps the screen open; the test
		// expects two toasts shown by then.
		type(rgb, R.id.RGB_g, "256");
		rgb.findViewById(R.id.Button_rgb_summit).performClick();
		assertFalse(rgb.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());

		type(rgb, R.id.RGB_r, "0");
		type(rgb, R.id.RGB_g, "128");
		type(rgb, R.id.RGB_b, "255");
		rgb.findViewById(R.id.Button_rgb_summit).performClick();
		handBack(rgb);
		// handBack ran onActivityResult, which parsed the green extra and repainted the colour
		// button with all three values.
		assertEquals(128, MainActivity.Colg);
		assertEquals(Color.rgb(0, 128, 255), ((ColorDrawable) MainActivity.csButton.getBackground()).getColor());
	}

	@Test
	public void passwordScreenNeedsFourCharactersAndKeepsTheNewPassword() {
		PswdActivity pswd = open(R.id.Button_pswd, PswdActivity.class);
		// The old-password field is filled from the extra, here the default "0000".
		assertEquals("0000", text(pswd, R.id.o_pswd));

		// Three characters are too short, so the screen stays open.
		type(pswd, R.id.n_pswd, "123");
		pswd.findViewById(R.id.Button_pswd02).performClick();
		assertFalse(pswd.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());

		type(pswd, R.id.n_pswd, "4321");
		pswd.findViewById(R.id.Button_pswd02).performClick();
		// The toast reports that no Bluetooth connection exists, yet the screen still finishes and
		// hands back the new password, which is also stored.
		assertEquals("未建立Bluetooth連線", ShadowToast.getTextOfLatestToast());
		handBack(pswd);
		assertEquals("4321", MainActivity.sPswd);
		assertEquals("4321", MainActivity.sharedPreferences.getString("pswd", null));
	}

	@Test
	public void nicknameScreenKeepsOneRowPerLight() {
		// The nickname screen reads the device name from this button and the address from
		// mDeviceAddress.
		MainActivity.mBtnConnected_to.setText("Light");
		MainActivity.mDeviceAddress = "00:11:22:33:44:55";
		NicknameActivity nickname = open(R.id.Button_nickname, NicknameActivity.class);
		assertEquals("Light", ((Button) nickname.findViewById(R.id.nm_connected_to)).getText().toString());
		type(nickname, R.id.add_nickname, "Desk");
		nickname.findViewById(R.id.Button_nickname_submit).performClick();
		handBack(nickname);

		MainActivity.mDeviceAddress = "66:77:88:99:AA:BB";
		nickname = open(R.id.Button_nickname, NicknameActivity.class);
		type(nickname, R.id.add_nickname, "Lamp");
		nickname.findViewById(R.id.Button_nickname_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());

		// After two lights the table holds a single row with the latest nickname in column 1 and
		// the latest address in column 3.
		DBManager db = new DBManager(main).open();
		Cursor rows = db.fetch();
		assertEquals(1, rows.getCount());
		assertEquals("Lamp", rows.getString(1));
		assertEquals("66:77:88:99:AA:BB", rows.getString(3));

		nickname = open(R.id.Button_nickname, NicknameActivity.class);
		nickname.findViewById(R.id.Button_nickname_reset).performClick();
		// Reset returns RESULT_FIRST_USER and empties the table.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(nickname).getResultCode());
		assertEquals(0, db.fetch().getCount());

		nickname = open(R.id.Button_nickname, NicknameActivity.class);
		nickname.findViewById(R.id.Button_nickname_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nickname).getResultCode());
		assertTrue(nickname.isFinishing());
	}

	@Test
	public void threeColorScreenBuildsEachCommandAfreshAndExits() {
		ThreeColorActivity three = open(R.id.Button_3color, ThreeColorActivity.class);
		// Transmitpswd takes the new password and then the old one, giving ":SET=old:new;"; the
		// second call shows nothing carries over from the first.
		assertEquals(":SET=1234:5678;", three.Transmitpswd("5678", "1234"));
		assertEquals(":SET=5678:0000;", three.Transmitpswd("0000", "5678"));

		// This button closes the three-colour screen with RESULT_CANCELED.
		three.findViewById(R.id.Button_pswd01).performClick();
		assertTrue(three.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(three).getResultCode());
	}
}
