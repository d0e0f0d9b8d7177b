// Stand-in for the AMap SDK's AMap: keeps the markers, camera, UI settings and listeners of a MapView and calls the listeners when the view (or a test) asks.
package com.amap.api.maps;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final ArrayList<Marker> markers = new ArrayList<>();
	// AMap opens on Beijing at zoom 10.
	CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClick;
	private OnInfoWindowClickListener onInfoWindowClick;
	OnMapLoadedListener onMapLoaded;
	private OnMapClickListener onMapClick;
	private OnCameraChangeListener onCameraChange;
	private Marker infoMarker;
	View infoView;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		onMarkerClick = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		onInfoWindowClick = l;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		onMapLoaded = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		onMapClick = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		onCameraChange = l;
	}

	/** The stand-in draws no own-location dot; the settings are kept. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		refresh();
		return m;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<>();
		double lat = 0, lng = 0;
		for (MarkerOptions o : options) {
			added.add(addMarker(o));
			lat += o.getPosition().latitude / options.size();
			lng += o.getPosition().longitude / options.size();
		}
		if (moveToCenter && !added.isEmpty()) {
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
		}
		return added;
	}

	/** Every marker on the map, in the order added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<>(markers);
	}

	public void clear() {
		markers.clear();
		showInfoWindow(null);
		refresh();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : Math.max(3, Math.min(19, update.zoom));
		setCamera(new CameraPosition(update.target != null ? update.target : camera.target, zoom), true);
	}

	/** The stand-in does not animate: the camera jumps to the end position. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		int w = view.getWidth(), h = view.getHeight();
		if (w == 0 || h == 0) {
			// Not laid out yet: the screen size stands in for the view size.
			DisplayMetrics d = view.getResources().getDisplayMetrics();
			w = d.widthPixels;
			h = d.heightPixels;
		}
		return new Projection(camera, w, h);
	}

	void setCamera(CameraPosition position, boolean finished) {
		camera = position;
		refresh();
		if (onCameraChange != null) {
			onCameraChange.onCameraChange(position);
			if (finished) {
				onCameraChange.onCameraChangeFinish(position);
			}
		}
	}

	void finishCamera() {
		if (onCameraChange != null) {
			onCameraChange.onCameraChangeFinish(camera);
		}
	}

	/** A tap on a marker: the listener decides; if it leaves it, the info window opens. */
	public void clickMarker(Marker marker) {
		if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** A tap on the map outside the markers. */
	public void clickMap(LatLng point) {
		if (onMapClick != null) {
			onMapClick.onMapClick(point);
		}
	}

	/** Opens the info window of the marker (closing any other), or closes it for null; used by Marker. */
	public void showInfoWindow(Marker marker) {
		if (infoView != null) {
			view.removeView(infoView);
		}
		infoMarker = null;
		infoView = null;
		if (marker == null || !markers.contains(marker)) {
			return;
		}
		View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (v == null && infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoContents(marker);
		}
		if (v == null) {
			// The default window shows the title; a marker without one has no window.
			if (marker.getTitle() == null) {
				return;
			}
			TextView t = new TextView(view.getContext());
			t.setText(marker.getTitle());
			t.setTextColor(Color.BLACK);
			t.setBackgroundColor(Color.WHITE);
			t.setPadding(16, 8, 16, 8);
			v = t;
		}
		final Marker shown = marker;
		if (!v.hasOnClickListeners()) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					if (onInfoWindowClick != null) {
						onInfoWindowClick.onInfoWindowClick(shown);
					}
				}
			});
		}
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		infoMarker = marker;
		infoView = v;
		view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The marker whose info window is open, or null. */
	public Marker getInfoWindowMarker() {
		return infoMarker;
	}

	/** Used by Marker. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoMarker == marker) {
			showInfoWindow(null);
		}
		refresh();
	}

	/** Redraws the map and places the info window again; used by Marker. */
	public void refresh() {
		view.invalidate();
		if (infoView != null) {
			view.requestLayout();
		}
	}
}
