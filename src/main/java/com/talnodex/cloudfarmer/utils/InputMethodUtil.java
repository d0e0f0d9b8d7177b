package com.talnodex.cloudfarmer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class InputMethodUtil {
	public static void close(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard of the focused view, or of the window when nothing has focus. */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		close(activity, view != null ? view : activity.getWindow().getDecorView());
	}
}
