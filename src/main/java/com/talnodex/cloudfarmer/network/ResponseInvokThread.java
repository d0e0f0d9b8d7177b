package com.talnodex.cloudfarmer.network;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Where a @Response/@ResponseError method runs: UI_THREAD posts to the main looper,
 * HTTP_THREAD runs on the calling network thread.
 */
public enum ResponseInvokThread {
	UI_THREAD, HTTP_THREAD;

	public void invoke(final Object receiver, final Method m, final Object arg) {
		if (this == HTTP_THREAD) {
			NetUtil.invoke(receiver, m, arg);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetUtil.invoke(receiver, m, arg);
			}
		});
	}
}
