// Stand-in for the AMap SDK's LocationManagerProxy: hands location requests on to android.location.LocationManager ("lbs" = the network provider, plus GPS when enabled) and gives each fix, with its geocoded address, to the AMap listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Geo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	private static final String LBS = "lbs";
	private static LocationManagerProxy instance;

	private final Context app;
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<>();
	private boolean gps;

	private LocationManagerProxy(Context app) {
		this.app = app;
		manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy per application until destroy(). */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	/** Whether "lbs" requests also listen to GPS. */
	public void setGpsEnable(boolean enable) {
		gps = enable;
	}

	public boolean isProviderEnabled(String provider) {
		return manager.isProviderEnabled(provider);
	}

	/**
	 * Listens to the providers for the listener. The freshest known fix of those providers comes
	 * first; with none known and no provider on, the listener hears a failed fix.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<>();
		if (LBS.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gps) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		List<LocationListener> wrappers = new ArrayList<>();
		requests.put(listener, wrappers);
		Location last = null;
		boolean on = false;
		for (String p : providers) {
			if (!manager.getAllProviders().contains(p)) {
				continue;
			}
			try {
				LocationListener w = wrap(listener);
				manager.requestLocationUpdates(p, minTime, minDistance, w, Looper.getMainLooper());
				wrappers.add(w);
				on |= manager.isProviderEnabled(p);
				Location known = manager.getLastKnownLocation(p);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// Without the location permission this provider gives nothing.
			}
		}
		if (last != null) {
			deliver(listener, last);
		} else if (!on) {
			final AMapLocation failed = new AMapLocation(LBS, AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (requests.containsKey(listener)) {
						listener.onLocationChanged(failed);
					}
				}
			});
		}
	}

	private LocationListener wrap(final AMapLocationListener listener) {
		return new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(listener, location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
	}

	/** Geocodes the fix, then hands it on if the listener is still registered. */
	private void deliver(final AMapLocationListener listener, Location fix) {
		final AMapLocation location = new AMapLocation(fix);
		if (LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
			location.setProvider(LBS);
		}
		Geo.find(app, null, fix.getLatitude(), fix.getLongitude(), 1, new Geo.Result() {
			@Override
			public void done(List<Address> found) {
				if (found != null && !found.isEmpty()) {
					location.setAddress(found.get(0));
				}
				if (requests.containsKey(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> wrappers = requests.remove(listener);
		if (wrappers != null) {
			for (LocationListener w : wrappers) {
				manager.removeUpdates(w);
			}
		}
	}

	/** Stops every request; the next getInstance makes a new proxy. */
	public void destroy() {
		for (AMapLocationListener l : new ArrayList<>(requests.keySet())) {
			removeUpdates(l);
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
