package com.talnodex.cloudfarmer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar like the app's title bars (Android 5.0 and later; older ones keep theirs).
 * Called before super.onCreate, so it works on the window only.
 */
public class StatusBarCompat {
	private static final int STATUS_COLOR = 0xFFD9363E;

	public static void compat(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(STATUS_COLOR);
		}
	}
}
