// Stand-in for the AMap SDK's PoiItemDetail: the details of one POI; the stand-in offers no detail search, so none is ever delivered.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(LatLonPoint point, String title, String snippet, String cityName) {
		super(point, title, snippet, cityName);
	}
}
