/*
 * Each start checks login and the per-user flag "KEY_EXPERT_START_SERVICE" plus uid, and stops the
 * service when either fails. Otherwise it asks AMap for location updates and, on the first fix,
 * unregisters and sends ExpertsStartOrderingVO tagged "uploadLocation" with this service as
 * receiver. The @Response method uploadLocation ends the service once the server answers, and a
 * failed fix ends it at once.
 */
package com.talnodex.cloudfarmer.service.dd;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.custom.request.ExpertsStartOrderingVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.json.JSONObject;

/**
 * Started by FragmentExpertService when the expert takes orders, then by its 5-minute alarm: takes
 * one location fix and uploads it (uploadMyLocation), so farmers see the expert nearby. Does
 * nothing once the expert has stopped taking orders.
 */
public class ServiceExperts extends Service implements AMapLocationListener {

	/**
	 * True from the location request until the first fix arrives, so a start that comes while a
	 * fix is pending does not register a second listener.
	 */
	private boolean locating;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long uid = CFApplication.config.getUserID();
		if (!CFApplication.config.isLogin()
				|| !SharedPrefUtils.getBoolean("KEY_EXPERT_START_SERVICE" + uid, false)) {
			stopSelf();
		} else if (!locating) {
			locating = true;
			LocationManagerProxy proxy = LocationManagerProxy.getInstance(this);
			proxy.setGpsEnable(true);
			// Uses the "lbs" provider with updates at most every 5000 ms or 50 m; only the first
			// callback matters, since onLocationChanged unregisters at once.
			proxy.requestLocationData("lbs", 5000, 50, this);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		LocationManagerProxy.getInstance(this).removeUpdates(this);
		locating = false;
		// A non-zero AMap error code means locating failed; nothing is uploaded.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			new ExpertsStartOrderingVO(CFApplication.config.getUserID(), location.getLatitude(),
					location.getLongitude()).request(getApplication(), "uploadLocation", this);
		} else {
			stopSelf();
		}
	}

	@Response("uploadLocation")
	public void uploadLocation(JSONObject json) {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Unregisters again so that a destroy while a request is still pending does not leave this
		// listener registered.
		LocationManagerProxy.getInstance(this).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
