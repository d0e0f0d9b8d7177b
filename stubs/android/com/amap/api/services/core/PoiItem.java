// Stand-in for the AMap SDK's PoiItem: one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String cityName;

	public PoiItem(LatLonPoint point, String title, String snippet, String cityName) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The address below the city: district, street and number. */
	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}
}
