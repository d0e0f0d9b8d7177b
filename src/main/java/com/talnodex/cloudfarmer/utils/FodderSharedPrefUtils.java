/*
 * Stores a fodder price and spec for each fodder code in one private preferences file, keyed by
 * the code plus a fixed suffix. init must run before any other method, since they all use the
 * static sp it creates. Later init calls keep the first instance.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FodderSharedPrefUtils {
	private static SharedPreferences sp;
	private static String FODDER_PRICE = "_fodder_price";
	private static String FODDER_SPCE = "_fodder_spce";

	public static void init(Context applicationContext) {
		if (sp == null) {
			sp = applicationContext.getSharedPreferences(
					"fodder_price_spce_pref",
					Context.MODE_PRIVATE);
		}
	}

	public static void saveFodderPrice(String code, Integer price) {
		// price is auto-unboxed, so a null Integer throws.
		sp.edit().putInt(code + FODDER_PRICE, price).commit();
	}

	public static void saveFodderSpce(String code, Float spce) {
		sp.edit().putFloat(code + FODDER_SPCE, spce).commit();
	}

	public static Integer getFodderPrice(String code) {
		// A code that was never saved reads as 0.
		return sp.getInt(code + FODDER_PRICE, 0);
	}

	public static Float getFodderSpce(String code) {
		Float spce = 0.0f;
		try {
			// A failed read, for example a key holding a non-float value, leaves the 0.0 default.
			spce = sp.getFloat(code + FODDER_SPCE, 0.0f);
		} catch (Exception e) {
		}

		return spce;
	}
}
