// Stand-in for the AMap SDK's CameraUpdate: a new centre and/or zoom for the map camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	/** null keeps the centre; NaN keeps the zoom. */
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
