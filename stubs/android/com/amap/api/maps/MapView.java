// Stand-in for the AMap SDK's MapView: a plain view with no tiles that draws the markers of its AMap, pans on drag, passes taps to the marker and map listeners, shows the info window as a child and reports the map loaded after its first layout.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean resumed;
	private boolean loaded;
	private boolean moved;
	private float downX, downY, lastX, lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDE8DC);
		paint.setColor(0xFFE5484D);
	}

	/** Restores the camera kept by onSaveInstanceState. */
	public void onCreate(Bundle state) {
		if (state != null && state.containsKey("amap_zoom")) {
			map.camera = new CameraPosition(new LatLng(state.getDouble("amap_lat"), state.getDouble("amap_lng")), state.getFloat("amap_zoom"));
		}
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
		if (getWidth() > 0) {
			load();
		}
	}

	public void onPause() {
		resumed = false;
	}

	public void onSaveInstanceState(Bundle out) {
		out.putDouble("amap_lat", map.camera.target.latitude);
		out.putDouble("amap_lng", map.camera.target.longitude);
		out.putFloat("amap_zoom", map.camera.zoom);
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}

	/** The map counts as loaded once it is resumed and laid out; the listener hears it once, posted. */
	private void load() {
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (!resumed) {
						// Paused or destroyed before it loaded: the next resume loads it again.
						loaded = false;
					} else if (map.onMapLoaded != null) {
						map.onMapLoaded.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (resumed && getWidth() > 0) {
			load();
		}
		Marker m = map.getInfoWindowMarker();
		View v = map.infoView;
		if (m != null && v != null && m.getPosition() != null) {
			// The window sits centred above the marker's icon.
			Rect icon = bounds(m, map.getProjection());
			int x = icon.centerX() - v.getMeasuredWidth() / 2, y = icon.top - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection p = map.getProjection();
		for (Marker m : sorted()) {
			Bitmap b = icon(m);
			Rect r = bounds(m, p);
			if (b != null) {
				canvas.drawBitmap(b, null, r, paint);
			} else {
				canvas.drawOval(new RectF(r), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
			}
			if (moved && map.getUiSettings().isScrollGesturesEnabled()) {
				CameraPosition c = map.camera;
				map.setCamera(new CameraPosition(Projection.at(c.target, c.zoom, lastX - x, lastY - y), c.zoom), false);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				if (map.getUiSettings().isScrollGesturesEnabled()) {
					map.finishCamera();
				}
			} else {
				tap((int) x, (int) y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void tap(int x, int y) {
		Projection p = map.getProjection();
		List<Marker> list = sorted();
		// The topmost marker under the finger takes the tap.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (bounds(list.get(i), p).contains(x, y)) {
				map.clickMarker(list.get(i));
				return;
			}
		}
		map.clickMap(p.fromScreenLocation(new Point(x, y)));
	}

	private List<Marker> sorted() {
		List<Marker> list = new ArrayList<>();
		for (Marker m : map.markers) {
			if (m.getPosition() != null) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex());
			}
		});
		return list;
	}

	private Bitmap icon(Marker m) {
		return m.getOptions().getIcon() == null ? null : m.getOptions().getIcon().getBitmap(getContext());
	}

	/** Where the marker's icon is drawn: its anchor on the projected position (a 24dp dot without an icon). */
	private Rect bounds(Marker m, Projection p) {
		MarkerOptions o = m.getOptions();
		Point pt = p.toScreenLocation(o.getPosition());
		Bitmap b = icon(m);
		int dot = (int) (24 * getResources().getDisplayMetrics().density);
		int w = b != null ? b.getWidth() : dot, h = b != null ? b.getHeight() : dot;
		int left = Math.round(pt.x - w * o.getAnchorU()), top = Math.round(pt.y - h * o.getAnchorV());
		return new Rect(left, top, left + w, top + h);
	}
}
