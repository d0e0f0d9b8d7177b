/*
 * Drives the app's cold start under Robolectric and prints where it lands. The splash's timer is
 * run out on the main looper, and the activity it then starts is built from the recorded intent.
 * The visible texts of that screen are printed. The test checks that the first start lands on the
 * guide and walks it to the main tabs. It then waits for the first sync to fill the dictionary and
 * popularize tables, and starts again to reach the main tabs directly.
 */
package com.talnodex.cloudfarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.activity.LaunchActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the backend stand-in, the app pointed at it, the install-time
 * permissions granted, SplashActivity started and its 2-second timer run; prints the screen reached
 * (the guide on the first run, the main tabs after it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void firstRunGoesThroughTheGuideToTheMainTabsAndSyncs() throws Exception {
		Activity guide = start();
		assertEquals(LaunchActivity.class, guide.getClass());
		((ViewPager) guide.findViewById(R.id.vpGuide)).setCurrentItem(2);
		// The enter click comes after the pager is moved to index 2. The intent that click records
		// is the one MainTabActivity is built with below.
		guide.findViewById(R.id.ibEnter).performClick();
		Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
		Robolectric.buildActivity(MainTabActivity.class, next).setup();
		// Two seconds of real time let the sync replies be handled on the main looper before the
		// flag, the toast and the table counts are checked.
		TestCFApplication.settle(2000);
		assertTrue(CFApplication.config.isSyned());
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CFApplication.daoSession.getDictionaryDao().count() > 0);
		assertTrue(CFApplication.daoSession.getPopularizeDao().count() > 0);
		// A second start in the same app, after the sync, must skip the guide and reach the main
		// tabs.
		assertEquals(MainTabActivity.class, start().getClass());
	}

	/** Starts the app as the launcher does and returns the activity the splash hands over to. */
	static Activity start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// The app is granted each permission its package requests, as at install time.
		Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2.5 s is longer than the splash's timer, so its next activity has been started when the
		// intent is read.
		TestCFApplication.settle(2500);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		// The class to build comes from the recorded intent's component, so the same code reaches
		// either the guide or the main tabs.
		Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestCFApplication.settle(500);
		StringBuilder texts = new StringBuilder();
		collectTexts(reached.getWindow().getDecorView(), texts);
		System.out.println("[start] reached " + reached.getClass().getSimpleName() + ":" + texts);
		return reached;
	}

	/**
	 * Walks the view tree depth first and appends the text of each shown, non-empty TextView in
	 * brackets. A view that is not shown cuts off its whole subtree, since isShown is false for
	 * everything below it.
	 */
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
