/*
 * Every getter and setter goes to the single file "cloudfarmer_pref", fetched again through sp()
 * on each call. Writes use commit, which writes synchronously on the calling thread. Guide flags
 * are stored under "is_guided_" followed by the activity name.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.cloudfarmer.CFApplication;

/**
 * The app's general preferences, reached through CFApplication.context (set in its onCreate).
 */
public class SharedPrefUtils {

	private static final String GUIDED = "is_guided_";

	private static SharedPreferences sp() {
		return CFApplication.context.getSharedPreferences("cloudfarmer_pref", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	/** Null when absent. */
	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		return sp().getString(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		// commit blocks until the value is written to disk.
		sp().edit().putBoolean(key, value).commit();
	}

	public static void putInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	/** A null value removes the key. */
	public static void putString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	/** Marks the guide of the named activity as seen. */
	public static void setIsGuided(String activityName) {
		putBoolean(GUIDED + activityName, true);
	}

	public static boolean activityIsGuided(String activityName) {
		return getBoolean(GUIDED + activityName, false);
	}
}
