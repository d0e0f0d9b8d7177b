package com.talnodex.cloudfarmer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.activity.LaunchActivity;
import com.talnodex.cloudfarmer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start command (README): the backend stand-in, the app pointed at it, the install-time
 * permissions granted, SplashActivity started and its 2-second timer run; prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void firstRunGoesFromSplashToTheGuide() throws Exception {
		Activity reached = start();
		assertEquals(LaunchActivity.class, reached.getClass());
	}

	/** Starts the app as the launcher does and returns the activity the splash hands over to. */
	static Activity start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestCFApplication.settle(2500);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestCFApplication.settle(500);
		StringBuilder texts = new StringBuilder();
		collectTexts(reached.getWindow().getDecorView(), texts);
		System.out.println("[start] reached " + reached.getClass().getSimpleName() + ":" + texts);
		return reached;
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
