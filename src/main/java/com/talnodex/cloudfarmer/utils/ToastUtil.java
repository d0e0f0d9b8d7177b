package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shown at the bottom, yOffset pixels above it. */
	public static void showToast(Context context, String msg, int yOffset) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		t.show();
	}

	/** A title line above the message. */
	public static void showToast(Context context, String title, String msg, int yOffset) {
		showToast(context, title + "\n" + msg, yOffset);
	}
}
