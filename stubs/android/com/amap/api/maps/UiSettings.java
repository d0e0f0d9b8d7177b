// Stand-in for the AMap SDK's UiSettings: the map's control and gesture switches; the stand-in map pans only while scroll gestures are on.
package com.amap.api.maps;

public final class UiSettings {
	private boolean scrollGestures = true;
	private boolean zoomGestures = true;
	private boolean rotateGestures = true;
	private boolean zoomControls = true;
	private boolean scaleControls;
	private boolean myLocationButton;

	public void setScrollGesturesEnabled(boolean on) {
		scrollGestures = on;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setZoomGesturesEnabled(boolean on) {
		zoomGestures = on;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public void setRotateGesturesEnabled(boolean on) {
		rotateGestures = on;
	}

	public void setZoomControlsEnabled(boolean on) {
		zoomControls = on;
	}

	public void setScaleControlsEnabled(boolean on) {
		scaleControls = on;
	}

	public void setMyLocationButtonEnabled(boolean on) {
		myLocationButton = on;
	}
}
