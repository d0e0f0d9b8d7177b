/*
 * Base for the map modes: each mode fills three text views, places one marker per nearby farm, and
 * reacts to marker clicks in its own way. Subclasses supply refresh, the click handlers and the
 * info window, while this class loads the nearby farm list and builds the markers from it. A mode
 * is switched on with setActive, which reloads the local data and then refreshes the views.
 */
package com.talnodex.cloudfarmer.datahandler;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.data.NearFarmService;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class AbstractMapState {
	protected final static SimpleDateFormat format = new SimpleDateFormat("M-dd H:mm");
	public boolean active;
	protected TextView tvTishi, num, dan;
	protected List<NearFarm> nearFarm;
	/**
	 * Single observer: registering again replaces the previous one, and subclasses check it for
	 * null before notifying.
	 */
	protected MapDataChangeListener l;

	protected final Context mContext;
	protected final BitmapDescriptor blueBD;
	protected final BitmapDescriptor redBD;
	protected final BitmapDescriptor greenBD;

	/**
	 * The three marker icons are decoded once per state object and reused for every marker.
	 */
	protected AbstractMapState(Context context) {
		mContext = context;
		blueBD = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.zhu_icon_right_blue));
		redBD = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.zhu_icon_right));
		greenBD = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.zhu_icon_right_green));
	}

	public void initViews(TextView tvTishi, TextView num, TextView dan) {
		this.tvTishi = tvTishi;
		this.num = num;
		this.dan = dan;
	}

	/**
	 * 激活时会调用refresh方法
	 */
	public void setActive(boolean active) {
		this.active = active;
		// Local data is reloaded on every call, including on deactivation, and before refresh so
		// that refresh sees the current lists.
		initLocalData();
		if (active) {
			refresh();
		}
	}

	public void registeObserver(MapDataChangeListener hodler) {
		this.l = hodler;
	}

	public abstract void refresh();

	public abstract void initNetworkData(double latitude, double longitude);

	public void initLocalData() {
		nearFarm = NearFarmService.getNearFarm();
	}

	public void addMapMarker(AMap aMap) {
		BitmapDescriptor bd;
		Marker marker;
		NearFarm mapSubData;
		MarkerOptions mo;
		LatLng latlng;
		// initLocalData must have run first, because nearFarm is null until then.
		int size = nearFarm.size();
		for (int i = 0; i < size; i++) {
			mapSubData = nearFarm.get(i);
			bd = blueBD;

			mo = new MarkerOptions();
			mo.icon(bd);
			mo.title("1");
			latlng = new LatLng(mapSubData.getLatitude(),mapSubData.getLongitude());
			mo.position(latlng);
			// Anchor (0.5, 1.0) puts the bottom centre of the icon on the farm's position, so the
			// pin's tip marks the spot.
			mo.anchor(0.5f, 1.0f);
			marker = aMap.addMarker(mo);
			// The farm object attached here is what the getInfoWindow implementations cast back to
			// NearFarm.
			marker.setObject(mapSubData);
		}
	}

	public abstract void handleMarkerClick(Marker marker);

	public abstract void handleSelfClick(Marker marker);

	public abstract View getInfoWindow(Marker marker);

	public interface MapDataChangeListener {
		public void onMapDataChange();
	}

}
