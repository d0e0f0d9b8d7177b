// Stand-in for the AMap SDK's GeocodeSearch: hands geocoding and reverse geocoding on to android.location.Geocoder and answers the listener on the main thread (result code 0, or Geo.ERROR when the geocoder fails).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.Geo;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		Geo.find(context, null, query.point.getLatitude(), query.point.getLongitude(), 1, new Geo.Result() {
			@Override
			public void done(List<Address> found) {
				if (listener != null) {
					RegeocodeAddress a = found == null || found.isEmpty() ? null : new RegeocodeAddress(found.get(0));
					listener.onRegeocodeSearched(new RegeocodeResult(query, a), found == null ? Geo.ERROR : 0);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		// The city is joined in front of the name into one search text, unlike the AMap SDK, which
		// sends the city as a separate limit on the search.
		Geo.find(context, Geo.join(query.city, query.locationName), 0, 0, 10, new Geo.Result() {
			@Override
			public void done(List<Address> found) {
				if (listener != null) {
					List<GeocodeAddress> list = new ArrayList<>();
					for (int i = 0; found != null && i < found.size(); i++) {
						Address a = found.get(i);
						if (a.hasLatitude() && a.hasLongitude()) {
							list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()), Geo.line(a)));
						}
					}
					listener.onGeocodeSearched(new GeocodeResult(query, list), found == null ? Geo.ERROR : 0);
				}
			}
		});
	}
}
