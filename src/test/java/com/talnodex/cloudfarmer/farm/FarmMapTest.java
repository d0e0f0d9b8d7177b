/*
 * Tests of the farm map screen in simple mode, plus helpers that the diary tests also use. openMap
 * logs a farmer in, builds the map and waits for its start-up requests, and fix then feeds the
 * location manager a GPS position near the farm. map reaches the AMap inside the view tree, and
 * markers filters the on-screen markers by title. The tests check that the own marker and its info
 * window appear only after a fix, the promotion pager, the double back to exit, the nearby farms
 * synced again on each resume, and the first sow and fat-pig entry made in the info window.
 */
package com.talnodex.cloudfarmer.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.CountPigAdWebViewActivity;
import com.talnodex.cloudfarmer.activity.MapActivity;
import com.talnodex.cloudfarmer.activity.SimpleDiaryActivity;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/** The farm map tab (simple mode): position, promotions, nearby farms and the first entry. */
@RunWith(RobolectricTestRunner.class)
public class FarmMapTest {

	/** Logs the farmer in and opens the map as its tab does. */
	static ActivityController<MapActivity> openMap() {
		TestCFApplication.login("13900000003");
		// setup runs the activity through create, start and resume, and the settle after it lets
		// the requests made on start return.
		ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
		TestCFApplication.settle(1500);
		return c;
	}

	/** A GPS fix near the farmer's farm. */
	static void fix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(36.65);
		l.setLongitude(117.0);
		l.setTime(System.currentTimeMillis());
		// The shadow LocationManager passes this location to the registered listeners; its time is
		// set to now so that the fix counts as current.
		Shadows.shadowOf(lm).simulateLocation(l);
		TestCFApplication.settle(500);
	}

	static AMap map(MapActivity a) {
		// The AMap view is taken to be the first child of the map container.
		return ((MapView) ((ViewGroup) a.findViewById(R.id.mpv_map)).getChildAt(0)).getMap();
	}

	static List<Marker> markers(MapActivity a, String title) {
		List<Marker> out = new ArrayList<Marker>();
		// Matching markers keep the order that getMapScreenMarkers returns them in.
		for (Marker m : map(a).getMapScreenMarkers()) {
			if (title.equals(m.getTitle())) {
				out.add(m);
			}
		}
		return out;
	}

	@Test
	public void mapWaitsForAFixThenShowsOwnMarkerAndPromotions() throws Exception {
		MapActivity a = openMap().get();
		// A one-time tip points at the calendar.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.showToolTip));
		// The tip is shown only once: the stored flag now reads false, and because the default
		// given is true, the assert shows the value was written.
		assertFalse(SharedPrefUtils.getBoolean("calendar_warin_black", true));
		long t = SystemClock.uptimeMillis();
		// A tap before any fix only shows the locating toast, and no own marker exists yet.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("定位中...", ShadowToast.getTextOfLatestToast());
		assertTrue(markers(a, "123").isEmpty());

		fix();
		List<Marker> owns = markers(a, "123");
		// The last marker with the own title is used, in case more than one has been added.
		Marker own = owns.get(owns.size() - 1);
		assertEquals(36.65, own.getPosition().latitude, 1e-9);
		// Once the fix arrives, the own marker's info window is open, and it holds the sow entry
		// field.
		assertEquals(own, map(a).getInfoWindowMarker());
		assertNotNull(a.findViewById(R.id.et_sow));

		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_top);
		// The backend serves two promotions, which give two pages and two dots.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_dots)).getChildCount());
		a.findViewById(R.id.imv_top_handle).performClick();
		TestCFApplication.settle(500);
		vp.getChildAt(0).performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CountPigAdWebViewActivity.class.getName(), next.getComponent().getClassName());
		// The promotion page's URL ends in its id, which is also sent as the countId extra.
		assertTrue(next.getStringExtra("url").endsWith("/promotion/page.do?id=" + next.getLongExtra("countId", 0)));
		assertEquals("春季母猪保健", new JSONObject(next.getStringExtra("shareData")).getString("title"));

		a.onBackPressed();
		// The first back press only shows a toast; a second press right after it finishes the
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void nearbyFarmsAndTheirFiguresSyncOnEachResume() throws Exception {
		ActivityController<MapActivity> c = openMap();
		List<NearFarmInfo> infos = CFApplication.daoSession.getNearFarmInfoDao().loadAll();
		// Two farmers are within 30 km of the farm; the one in Chengdu is not.
		assertEquals(2, CFApplication.daoSession.getNearFarmDao().count());
		assertEquals(2, infos.size());
		State st = TestCFApplication.backend().state;
		long farm = st.userByMobile("13900000021").farmId;
		// The nearby-farm info rows are keyed by farm id, so the other farmer's farmId loads that
		// farm's row.
		NearFarmInfo info = CFApplication.daoSession.getNearFarmInfoDao().load(farm);
		assertNotNull(info);

		// That farmer writes a diary; the next resume brings only the new figure.
		JSONObject d = new JSONObject().put("id", st.nextId()).put("uid", st.userByMobile("13900000021").uid)
				.put("createAt", System.currentTimeMillis()).put("pigSowStock", 12).put("pigFatStock", info.getPigNum() + 20)
				.put("upTime", System.currentTimeMillis());
		st.table("pigDiary").add(d);
		// A pause and resume make the map sync nearby figures again, and the settle lets that sync
		// finish.
		c.pause().resume();
		TestCFApplication.settle(1500);
		// The new diary's fat stock, 20 above the stored figure, replaces the old pig number.
		assertEquals(info.getPigNum() + 20, CFApplication.daoSession.getNearFarmInfoDao().load(farm).getPigNum());
	}

	@Test
	public void firstEntryInTheInfoWindowSavesAndUploadsTheDiary() throws Exception {
		MapActivity a = openMap().get();
		fix();
		EditText sow = (EditText) a.findViewById(R.id.et_sow);
		sow.setText("20");
		a.findViewById(R.id.fl_submit).performClick();
		// A sow count alone is refused, and no diary is saved.
		assertEquals("请填写存栏数", ShadowToast.getTextOfLatestToast());
		assertNull(SimpleDiaryService.getLastDiary());

		((EditText) a.findViewById(R.id.et_fat)).setText("150");
		a.findViewById(R.id.fl_submit).performClick();
		TestCFApplication.settle(1500);
		PigDiary d = SimpleDiaryService.getLastTodayDiary();
		assertEquals(20, (int) d.getPigSowStock());
		assertEquals(150, (int) d.getPigFatStock());
		// A server id on the diary shows that the upload finished within the settle.
		assertNotNull(d.getServerId());
		ShadowDialog.getLatestDialog().dismiss();
		TestCFApplication.settle(300);

		// Now the own marker's window opens the diary.
		ViewGroup mv = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mpv_map)).getChildAt(0);
		// The info window is the last child of the map view; once today's diary exists, clicking
		// it opens the diary screen.
		mv.getChildAt(mv.getChildCount() - 1).performClick();
		assertEquals(SimpleDiaryActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With today's diary the nearby farms are on the map; a tap shows a farm's stock, a tap on the map hides it.
		List<Marker> farms = markers(a, "1");
		// Nearby farms carry the marker title "1", and both are shown once today's diary exists.
		assertEquals(2, farms.size());
		map(a).clickMarker(farms.get(0));
		// Each farm marker carries its NearFarm as the marker object, and the first info row holds
		// the pig number shown.
		NearFarmInfo info = ((com.talnodex.cloudfarmer.bean.NearFarm) farms.get(0).getObject()).getNearFarmInfoList().get(0);
		assertEquals("育肥猪存栏:" + info.getPigNum() + "头", ((TextView) mv.getChildAt(mv.getChildCount() - 1)).getText().toString());
		assertEquals(farms.get(0), map(a).getInfoWindowMarker());
		map(a).clickMap(new LatLng(36.0, 117.0));
		// A tap on the map away from any marker closes the open info window.
		assertNull(map(a).getInfoWindowMarker());
	}
}
