// Stand-in for the AMap SDK's Marker: a point on the stand-in map with its own copy of the options, an attached object and an info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private Object object;

	/** Made by AMap.addMarker; later changes to the given options do not reach the marker. */
	public Marker(AMap map, MarkerOptions o) {
		this.map = map;
		options = new MarkerOptions().position(o.getPosition()).title(o.getTitle()).icon(o.getIcon())
				.anchor(o.getAnchorU(), o.getAnchorV()).zIndex(o.getZIndex()).draggable(o.isDraggable());
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void setPosition(LatLng position) {
		options.position(position);
		map.refresh();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void destroy() {
		remove();
	}
}
