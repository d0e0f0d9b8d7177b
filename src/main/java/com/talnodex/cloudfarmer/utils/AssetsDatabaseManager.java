/*
 * One process-wide instance holds the application context and a map from asset name to an open
 * read-only database. getDatabase returns the cached handle while it is open; otherwise it copies
 * the asset through copyAsset if the file is absent and opens it again. getDatabase is
 * synchronized, so two callers do not copy or open the same asset at once.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 中自带的数据库：首次使用时复制到应用的 databases 目录，之后只读打开并缓存
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager instance;
	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		// The application context is kept so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized AssetsDatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new AssetsDatabaseManager(context);
		}
		return instance;
	}

	/**
	 * Returns the opened database, or null when the asset can't be copied.
	 */
	public synchronized SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase db = databases.get(dbName);
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(dbName);
		// An existing file is taken as complete, since copyAsset only renames a finished copy into
		// place.
		if (!file.exists() && !copyAsset(dbName, file)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		databases.put(dbName, db);
		return db;
	}

	private boolean copyAsset(String dbName, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(dbName);
					OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			// renamed only when complete, so a broken copy is never opened
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial temp file so the next attempt starts fresh.
			tmp.delete();
			return false;
		}
	}
}
