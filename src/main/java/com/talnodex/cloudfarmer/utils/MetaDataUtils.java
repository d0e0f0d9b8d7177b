/*
 * Reads typed values from the application's manifest meta-data. Each getter fetches the
 * ApplicationInfo with GET_META_DATA and catches any exception, printing it and returning its
 * starting value. That includes the case where metaData is null because no meta-data is declared.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

	/**
	 * Keys that callers can pass to the getters.
	 */
	public static final String QQ_APP_ID = "QQ_APP_ID";
	public static final String INSTALL_RECOMMEND = "INSTALL_RECOMMEND";
	public static boolean getApplicationBoolean(Context context, String key) {
		boolean result = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			result = appInfo.metaData.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getApplicationLong(Context context, String key) {
		long result = 0L;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle does not convert types, so a manifest value stored as an int reads here as
			// the 0 default.
			result = appInfo.metaData.getLong(key, 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getApplicationInt(Context context, String key) {
		int result = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			result = appInfo.metaData.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getApplicationString(Context context, String key) {
		String result = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Unlike the other getters, a key that is absent or holds a non-string value yields
			// null rather than the empty string, because getString is called without a fallback.
			result = appInfo.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
