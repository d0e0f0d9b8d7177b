package com.talnodex.cloudfarmer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talnodex.cloudfarmer.custom.model.UploadLocationVO;
import com.talnodex.cloudfarmer.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The device's last known position and address (AMap network location, then reverse geocoding),
 * kept in multi-process preferences, and the queue of positions uploaded for the logged-in user.
 */
public class LocationAddress implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	public interface OnLocationFinishListener {
		void onLocationFinish(Location location, String province, String city, String district, String township);
	}

	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final String PREFS = "location_address";
	private static final String K_LAT = "latitude", K_LNG = "longitude", K_PROVINCE = "province", K_CITY = "city",
			K_DISTRICT = "district", K_TOWNSHIP = "township", K_RECORDS = "records";

	private static LocationAddress instance;

	private final Application app;
	private final GeocodeSearch geocodeSearch;
	private OnLocationFinishListener listener;
	private Location lastFix;
	/** Positions in the upload in flight (the oldest ones of the queue); -1 when none is. */
	private int sending = -1;
	private PowerManager.WakeLock wakeLock;

	private LocationAddress(Application app) {
		this.app = app;
		geocodeSearch = new GeocodeSearch(app);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public static synchronized LocationAddress getInstance(Application app) {
		if (instance == null) {
			instance = new LocationAddress(app);
		}
		return instance;
	}

	/** Read anew each time so that a fix stored by another process is seen. */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
	}

	/** The next address found is also handed to this listener, once. */
	public void setOnLocationFinishListener(OnLocationFinishListener l) {
		listener = l;
	}

	/** One network fix, then its address (foreground: login, register, prices). */
	public void requestNetworkLocationAddress() {
		request(false);
	}

	/** One fix with GPS allowed, from the background service. */
	public void requestLocationBackground() {
		request(true);
	}

	private void request(boolean gps) {
		LocationManagerProxy proxy = LocationManagerProxy.getInstance(app);
		proxy.setGpsEnable(gps);
		proxy.requestLocationData("lbs", 5000, 50, this);
	}

	@Override
	public void onLocationChanged(AMapLocation l) {
		// one answer per request, good or bad
		LocationManagerProxy.getInstance(app).removeUpdates(this);
		if (l == null || l.getAMapException().getErrorCode() != 0) {
			return;
		}
		double lat = l.getLatitude(), lng = l.getLongitude();
		lastFix = l;
		prefs().edit().putLong(K_LAT, Double.doubleToLongBits(lat)).putLong(K_LNG, Double.doubleToLongBits(lng)).commit();
		if (Config.getInstance(app).getUserIDMuitiProcess() > 0) {
			addRecord(lat, lng);
		}
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, "autonavi"));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		RegeocodeAddress a = result.getRegeocodeAddress();
		prefs().edit().putString(K_PROVINCE, a.getProvince()).putString(K_CITY, a.getCity())
				.putString(K_DISTRICT, a.getDistrict()).putString(K_TOWNSHIP, a.getTownship()).commit();
		OnLocationFinishListener l = listener;
		if (l != null) {
			listener = null;
			l.onLocationFinish(lastFix, getProvince(), getCity(), getDistrict(), getTownship());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// only reverse geocoding is asked for
	}

	@Override
	public void onLocationChanged(Location location) {
		// AMap reports through onLocationChanged(AMapLocation)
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

	public double getLatitude() {
		return Double.longBitsToDouble(prefs().getLong(K_LAT, 0L));
	}

	public double getLongitude() {
		return Double.longBitsToDouble(prefs().getLong(K_LNG, 0L));
	}

	/** "" until an address is known; the city is "" for the municipalities (Beijing, ...). */
	public String getProvince() {
		return prefs().getString(K_PROVINCE, "");
	}

	public String getCity() {
		return prefs().getString(K_CITY, "");
	}

	public String getDistrict() {
		return prefs().getString(K_DISTRICT, "");
	}

	public String getTownship() {
		return prefs().getString(K_TOWNSHIP, "");
	}

	private JSONArray records() {
		try {
			return new JSONArray(prefs().getString(K_RECORDS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private synchronized void addRecord(double lat, double lng) {
		try {
			JSONObject j = new JSONObject();
			j.put("latitude", lat);
			j.put("longitude", lng);
			j.put("time", format.format(new Date()));
			JSONArray a = records();
			a.put(j);
			prefs().edit().putString(K_RECORDS, a.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the queued positions of the logged-in user (URL_SERVER_STA + URL_UPLOAD_LOCATION),
	 * holding the wake lock until the reply.
	 */
	public synchronized void tryToUpload(PowerManager.WakeLock wakeLock) {
		long uid = Config.getInstance(app).getUserIDMuitiProcess();
		JSONArray a = records();
		if (sending >= 0 || uid <= 0 || a.length() == 0) {
			return;
		}
		UploadLocationVO vo = new UploadLocationVO(uid);
		for (int i = 0; i < a.length(); i++) {
			vo.addData(a.optJSONObject(i));
		}
		sending = a.length();
		this.wakeLock = wakeLock;
		wakeLock.acquire();
		vo.request(app, "uploadLocation", this);
	}

	@Response("uploadLocation")
	public synchronized void resUpload(JSONObject json) {
		try {
			if (json != null && json.optInt("result", 0) == 0) {
				// drop what was sent; positions added meanwhile stay queued
				JSONArray a = records(), rest = new JSONArray();
				for (int i = sending; i < a.length(); i++) {
					rest.put(a.opt(i));
				}
				prefs().edit().putString(K_RECORDS, rest.toString()).commit();
			}
		} finally {
			sending = -1;
			wakeLock.release();
		}
	}
}
