/*
 * Exercises DBManager in a Robolectric app context, inserting two lights before each test. fetch
 * returns a cursor already on its first row; column 0 is the id, 1 the nickname, 2 the device
 * name.
 */
package com.pelvivel.ble_uart;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private DBManager db;

	@Before
	public void open() {
		db = new DBManager(RuntimeEnvironment.getApplication()).open();
		db.insert("Desk", "Light-1", "00:11:22:33:44:55");
		db.insert("Lamp", "Light-2", "66:77:88:99:AA:BB");
	}

	@Test
	public void fetchStartsOnTheFirstRowAndDeleteRemovesOne() {
		Cursor rows = db.fetch();
		assertEquals(2, rows.getCount());
		assertEquals("Desk", rows.getString(1));

		db.delete(rows.getLong(0));
		rows = db.fetch();
		assertEquals(1, rows.getCount());
		assertEquals("Light-2", rows.getString(2));
	}

	@Test
	public void updateOfAMissingIdChangesNothing() {
		// Id 99 matches no row, so the update reports 0 changed rows and adds no Light-3 row.
		assertEquals(0, db.update(99, "Hall", "Light-3", "CC:CC:CC:CC:CC:CC"));
		assertEquals(0, db.search("Light-3").getCount());
	}
}
