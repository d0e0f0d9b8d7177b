// Stand-in for the AMap SDK's AMapUtils: the great-circle distance between two points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
	private AMapUtils() {
	}

	/** Haversine distance in metres on a sphere of the earth's mean radius. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double sLat = Math.sin((la2 - la1) / 2), sLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		double h = sLat * sLat + Math.cos(la1) * Math.cos(la2) * sLng * sLng;
		return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
