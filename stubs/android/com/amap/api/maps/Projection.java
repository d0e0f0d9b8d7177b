// Stand-in for the AMap SDK's Projection: Web Mercator conversion between map points and view pixels (256-pixel world at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng p) {
		double s = size(camera.zoom);
		return new Point((int) Math.round(x(p.longitude, s) - x(camera.target.longitude, s) + width / 2.0),
				(int) Math.round(y(p.latitude, s) - y(camera.target.latitude, s) + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		return at(camera.target, camera.zoom, p.x - width / 2.0, p.y - height / 2.0);
	}

	/** The area the view would show centred on the point at that zoom. */
	public LatLngBounds getMapBounds(LatLng center, float zoom) {
		return new LatLngBounds(at(center, zoom, -width / 2.0, height / 2.0), at(center, zoom, width / 2.0, -height / 2.0));
	}

	private static double size(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	private static double x(double lng, double s) {
		return (lng + 180) / 360 * s;
	}

	private static double y(double lat, double s) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * s;
	}

	/** The point dx, dy pixels away from the given centre. */
	static LatLng at(LatLng c, float zoom, double dx, double dy) {
		double s = size(zoom);
		double px = x(c.longitude, s) + dx, py = y(c.latitude, s) + dy;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / s)))), px / s * 360 - 180);
	}
}
