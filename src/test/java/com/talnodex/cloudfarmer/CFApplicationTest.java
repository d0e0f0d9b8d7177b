/*
 * Checks that starting the app on a fresh install leaves a ready database and default settings.
 * The table names are read straight from sqlite_master through the application's static DAO
 * master, and the defaults are then read from its shared config object.
 */
package com.talnodex.cloudfarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The application object as the manifest starts it on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class CFApplicationTest {

	@Test
	public void freshInstallCreatesDatabaseAndDefaults() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CFApplication);
		SQLiteDatabase db = CFApplication.daoMaster.getDatabase();
		Set<String> tables = new HashSet<String>();
		// Android and SQLite add these two bookkeeping tables themselves, so leaving them out
		// means the expected count of 21 covers only the app's own schema.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		assertEquals(21, tables.size());
		assertTrue(tables.contains("GOLD_GET"));
		assertTrue(tables.contains("NEAR_FARM_INFO"));
		assertEquals(1, CFApplication.config.getFarmType());
		assertEquals(2, CFApplication.config.getFarmModule());
		assertFalse(CFApplication.config.isLogin());
	}
}
