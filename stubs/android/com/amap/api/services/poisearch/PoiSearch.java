// Stand-in for the AMap SDK's PoiSearch: a keyword search within a city handed on to android.location.Geocoder; the listener hears it on the main thread (result code 0, or Geo.ERROR with no list when the geocoder fails).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.Geo;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * Unlike the SDK's Query, this one has no page number (setPageNum), so a search cannot ask for
	 * later pages.
	 */
	public static class Query {
		final String keyword;
		final String category;
		final String city;
		int pageSize = 20;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	private final Context context;
	private Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void searchPOIAsyn() {
		final Query q = query;
		Geo.find(context, Geo.join(q.city, q.keyword, q.category), 0, 0, q.pageSize, new Geo.Result() {
			@Override
			public void done(List<Address> found) {
				if (listener == null) {
					return;
				}
				ArrayList<PoiItem> pois = found == null ? null : new ArrayList<PoiItem>();
				for (int i = 0; found != null && i < found.size(); i++) {
					Address a = found.get(i);
					if (a.hasLatitude() && a.hasLongitude()) {
						String title = a.getFeatureName() != null ? a.getFeatureName() : q.keyword;
						pois.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()), title,
								Geo.join(a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()), Geo.text(a.getLocality())));
					}
				}
				listener.onPoiSearched(new PoiResult(q, pois), found == null ? Geo.ERROR : 0);
			}
		});
	}
}
