/*
 * Drives the app in Robolectric from launch to the screens the market tests need, and offers
 * helpers that read and click the view tree. main() grants every permission the package requests,
 * feeds one location fix and one geocoder answer through fix(), stores the guide flag, builds the
 * splash activity and then whatever activity the splash asked for, waiting on
 * TestCFApplication.settle between steps. pricesPage() needs that main activity: it builds the
 * first tab's content activity under it and returns the child fragment for tag 2. The other
 * helpers walk a view tree depth-first to collect text, find a view by its exact text, click it,
 * follow a started activity or hand a result back.
 */
package com.talnodex.cloudfarmer.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.SplashActivity;
import com.talnodex.cloudfarmer.activity.TabContentActivity;
import com.talnodex.cloudfarmer.fragment.InfomationFragment;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

/** The market tests' way in: the app started from SplashActivity to MainTabActivity and its tab 0; view helpers. */
class MarketRun {

	/** A GPS/network fix at (lat, lng) whose address is 山东省 潍坊市 寿光市 古城街道 (host parts). */
	static void fix(double lat, double lng) {
		// The geocoder object for the application is given a single address carrying the same
		// coordinates, so a reverse lookup near the fix can answer with it.
		Context app = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("山东省");
		a.setLocality("潍坊市");
		a.setSubLocality("寿光市");
		a.setThoroughfare("古城街道");
		a.setLatitude(lat);
		a.setLongitude(lng);
		Shadows.shadowOf(com.amap.api.services.core.Geo.get(app)).setFromLocation(Collections.singletonList(a));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are switched on and sent the same fix, so a listener on network alone, or
		// on network and GPS, sees it.
		for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			// The current time stamp makes a later call to fix newer than an earlier one for any
			// code that keeps the freshest fix.
			l.setTime(System.currentTimeMillis());
			Shadows.shadowOf(lm).setProviderEnabled(p, true);
			Shadows.shadowOf(lm).simulateLocation(l);
		}
	}

	/** Splash (guide already seen, located at the fix) -> MainTabActivity, its first sync run; returns it. */
	static Activity main() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS fills requestedPermissions, and granting all of them keeps permission
		// checks from stopping the run.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		// Every run of main() locates the app at latitude 36.88, longitude 118.74.
		fix(36.88, 118.74);
		// Written before the splash is built, so the flag is already stored when the splash
		// starts.
		SharedPrefUtils.putBoolean("isFirstEnter", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash's next activity is read only after this wait, so the splash's queued work has
		// had time to start it.
		TestCFApplication.settle(2500);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		// The class comes from the intent rather than being named here, and the intent is passed
		// on so its extras reach the new activity; asSubclass throws ClassCastException if the
		// class is not an Activity.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestCFApplication.settle(1500);
		return main;
	}

	/**
	 * Tab 0 as MainTabActivity builds it (its tab host's child activities can't run here); returns its
	 * 行情 page, whose list (the stand-in's tag-2 articles) carries the price panel.
	 */
	static Fragment pricesPage(Activity main) {
		// The content activity is told through extras which fragment class to host and which title
		// to show.
		Intent intent = new Intent(main, TabContentActivity.class);
		intent.putExtra("fragment_class", InfomationFragment.class);
		intent.putExtra("title", "行情");
		ActivityController<TabContentActivity> c = Robolectric.buildActivity(TabContentActivity.class, intent);
		// The parent is set both in the activity's own field and on its shadow before setup(), so
		// code run during creation already sees the main activity as parent.
		ReflectionHelpers.setField(c.get(), "mParent", main);
		Shadows.shadowOf(c.get()).setParent(main);
		c.setup();
		TestCFApplication.settle(1500);
		InfomationFragment info = (InfomationFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragSeePrice);
		// Switching to tag 2 creates that page's child fragment; the short wait lets it build its
		// view.
		info.moveToTag(2);
		TestCFApplication.settle(300);
		// The first non-null child whose arguments hold tagId 2 and whose view exists is returned;
		// fragments that have not built their view are passed over.
		for (Fragment f : info.getChildFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getLong("tagId") == 2 && f.getView() != null) return f;
		}
		throw new AssertionError("no 行情 page");
	}

	/** Starts the activity another one asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be followed once; a null or different class fails with the intent in the message.
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started: " + i);
		T a = Robolectric.buildActivity(type, i).setup().get();
		TestCFApplication.settle(1200);
		return a;
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	static void back(Activity from, Activity to) {
		// peek leaves the request queued; receiveResult matches it by that intent and delivers
		// from's result code and data to to.
		Intent asked = Shadows.shadowOf(to).peekNextStartedActivityForResult().intent;
		Shadows.shadowOf(to).receiveResult(asked, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
		TestCFApplication.settle(1200);
	}

	/**
	 * Gives " [text]" for each visible TextView with non-empty text, in depth-first order; labels
	 * "A" and "B" in one layout give " [A] [B]".
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// A view that is not VISIBLE ends the walk for its whole subtree, since its children are
		// never reached.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps the list's load-more footer. */
	static void more(android.widget.ListView l) {
		// The footer is taken to be the adapter's last item; with a null convertView the adapter
		// builds a fresh footer view, and that view is clicked.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		TestCFApplication.settle(1200);
	}

	/** The page loaded in the first WebView under v. */
	static String url(View v) {
		// A WebView that has loaded nothing gives null, so a parent's loop goes on to its later
		// children.
		if (v instanceof android.webkit.WebView) return Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			String u = url(((ViewGroup) v).getChildAt(i));
			if (u != null) return u;
		}
		return null;
	}

	/**
	 * Throws if no view has the id or the view is not a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text, or its nearest clickable parent. */
	static void click(View root, String text) {
		View v = find(root, text);
		// The failure message lists every visible text under root, to show what was there instead.
		if (v == null) throw new AssertionError("no " + text + " in" + texts(root));
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		// The climb above stops at a direct child of an AdapterView; such a row gets an item click
		// with its position and id, so the list's item listener runs as for a tap.
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v.getParent();
			int p = av.getPositionForView(v);
			av.performItemClick(v, p, av.getItemIdAtPosition(p));
		} else {
			v.performClick();
		}
		// Each click is followed by a wait so the work it starts can finish before the caller
		// checks.
		TestCFApplication.settle(1200);
	}

	/**
	 * Matches the whole text exactly, ignores visibility and returns the first match in
	 * depth-first order.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
}
