// Stand-in helper (not part of the AMap SDK): the one android.location.Geocoder that the AMap location and search stand-ins hand on to; results come back on the main thread.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public final class Geo {
	/** The result code of a failed lookup (AMap's code for a network error). */
	public static final int ERROR = 27;
	private static Geocoder geocoder;
	private static Context owner;

	public interface Result {
		/** The addresses found, or null when the geocoder failed or is missing. */
		void done(List<Address> addresses);
	}

	private Geo() {
	}

	/** The shared geocoder of the application (tests give it answers through ShadowGeocoder). */
	public static synchronized Geocoder get(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || owner != app) {
			owner = app;
			geocoder = new Geocoder(app, Locale.CHINA);
		}
		return geocoder;
	}

	/** Looks up a place name, or the point when name is null, and posts the answer to the main thread. */
	public static void find(Context context, String name, double lat, double lng, int max, final Result result) {
		final Handler main = new Handler(Looper.getMainLooper());
		Geocoder g = get(context);
		List<Address> found = null;
		try {
			if (Geocoder.isPresent() && Build.VERSION.SDK_INT >= 33) {
				Geocoder.GeocodeListener l = new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						post(main, result, addresses);
					}

					@Override
					public void onError(String message) {
						post(main, result, null);
					}
				};
				if (name != null) {
					g.getFromLocationName(name, max, l);
				} else {
					g.getFromLocation(lat, lng, max, l);
				}
				return;
			}
			if (Geocoder.isPresent()) {
				found = name != null ? g.getFromLocationName(name, max) : g.getFromLocation(lat, lng, max);
			}
		} catch (Exception e) {
			found = null;
		}
		post(main, result, found);
	}

	private static void post(Handler main, final Result result, final List<Address> addresses) {
		main.post(new Runnable() {
			@Override
			public void run() {
				result.done(addresses);
			}
		});
	}

	/** null as "", as AMap gives missing address parts. */
	public static String text(String s) {
		return s == null ? "" : s;
	}

	/** The parts that are present, joined, each repeated part once. */
	public static String join(String... parts) {
		StringBuilder b = new StringBuilder();
		String last = null;
		for (String p : parts) {
			if (p != null && p.length() > 0 && !p.equals(last)) {
				b.append(p);
				last = p;
			}
		}
		return b.toString();
	}

	/** The full address: its first address line, else its parts from province down. */
	public static String line(Address a) {
		if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
			return a.getAddressLine(0);
		}
		return join(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName());
	}
}
