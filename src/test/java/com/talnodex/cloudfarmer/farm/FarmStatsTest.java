/*
 * Robolectric tests that drive screens and the background service against the in-process backend
 * kept by TestCFApplication, then read that backend's tables and the app's local stores. The row
 * helper, used by both tests, returns the newest row of a named table that belongs to the current
 * user id from CFApplication.config and whose given key matches a value. One test opens a map page
 * and an article, runs two alarm rounds of BackgroundService, and checks that counts, the article
 * open and a position reached the backend while the local records were emptied. The other starts
 * the splash screen and checks the remind configuration and sow count it stored.
 */
package com.talnodex.cloudfarmer.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.CountPigAdWebViewActivity;
import com.talnodex.cloudfarmer.activity.MapActivity;
import com.talnodex.cloudfarmer.activity.SplashActivity;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.service.BackgroundService;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Usage statistics sent to the statistics host, and the remind configuration read at start. */
@RunWith(RobolectricTestRunner.class)
public class FarmStatsTest {

	/**
	 * Scans from the end, so the most recently added match wins. Values are compared as text
	 * through String.valueOf and optString, so a long 10 matches a stored 10 or "10". Returns null
	 * when nothing matches, and the chained getters in the tests then throw NullPointerException.
	 */
	static JSONObject row(String table, String key, Object value) throws Exception {
		List<JSONObject> rows = TestCFApplication.backend().state.table(table);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).getLong("uid") == CFApplication.config.getUserID() && String.valueOf(value).equals(rows.get(i).optString(key))) {
				return rows.get(i);
			}
		}
		return null;
	}

	@Test
	public void pageOpensArticleOpensAndPositionsAreUploadedByTheAlarm() throws Exception {
		MapActivity map = FarmMapTest.openMap().get();
		FarmMapTest.fix();
		map.findViewById(R.id.imv_top_handle).performClick();
		TestCFApplication.settle(300);
		((ViewPager) map.findViewById(R.id.vp_top)).getChildAt(0).performClick();
		// Tapping the first pager page started the article screen; building that screen from the
		// same intent is what records the open.
		Intent ad = Shadows.shadowOf(map).getNextStartedActivity();
		Robolectric.buildActivity(CountPigAdWebViewActivity.class, ad).setup();
		assertEquals(1, CFApplication.daoSession.getInforOprationDao().count());
		Context app = RuntimeEnvironment.getApplication();
		// Page opens are counted in the COUNT_FRAGMENT preferences under "screen,event" keys; one
		// visit gives 1.
		assertEquals(1L, app.getSharedPreferences("COUNT_FRAGMENT", Context.MODE_PRIVATE).getLong("Map,openPage", 0));

		// Two alarm rounds: the first sends the counts and takes a position, the next sends the position.
		BackgroundService s = Robolectric.buildService(BackgroundService.class).create().get();
		// Both rounds reuse one alarm intent with distinct start ids 1 and 2, as the system would
		// pass them.
		Intent alarm = new Intent(app, BackgroundService.class).putExtra(BackgroundService.EXTRA_TYPE, BackgroundService.START_TYPE_ALARM);
		s.onStartCommand(alarm, 0, 1);
		TestCFApplication.settle(1500);
		s.onStartCommand(alarm, 0, 2);
		TestCFApplication.settle(1500);
		assertTrue(row("pageCount", "name", "Map").getLong("value") >= 1);
		// The article row is found by the countId extra that the map put on the started intent.
		JSONObject info = row("inforOperation", "informationId", ad.getLongExtra("countId", 0));
		assertEquals(1, info.getInt("enter"));
		assertEquals(3, info.getInt("statisticstype"));
		assertEquals(36.65, row("location", "uid", CFApplication.config.getUserID()).getDouble("latitude"), 1e-9);
		// After the uploads the local page counts and the stored article opens are both empty, so
		// each record is sent once and then dropped.
		assertTrue(app.getSharedPreferences("COUNT_FRAGMENT", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(0, CFApplication.daoSession.getInforOprationDao().count());
	}

	@Test
	public void startReadsTheRemindConfigurationAndTheSowCount() throws Exception {
		TestCFApplication.login("13900000003");
		// The farm row's sowNum is set on the backend before the splash screen runs, so the 17
		// checked below can only come from the server.
		row("farms", "uid", CFApplication.config.getUserID()).put("sowNum", 17);
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestCFApplication.settle(1500);
		// The remind reply is kept as raw JSON in preferences named after MatingPigService, under
		// data_json.
		String cached = RuntimeEnvironment.getApplication().getSharedPreferences(MatingPigService.class.getName(), Context.MODE_PRIVATE)
				.getString("data_json", null);
		JSONArray data = new JSONObject(cached).getJSONArray("data");
		assertEquals(TestCFApplication.backend().state.table("toolRemind").size(), data.length());
		assertEquals(data.length(), MatingPigService.getReminds().size());
		assertEquals("一查", MatingPigService.getReminds().get(0).getCalendarTag());
		// These day values are read from the backend's remind rows: 18 and 38 for the two checks
		// and 114 for the birth span.
		assertEquals(18, MatingPigService.getFirstCheckDays());
		assertEquals(38, MatingPigService.getSecondCheckDays());
		assertEquals(114, MatingPigService.getPig_days());
		// The sow count is stored per user, under a key ending in the user id.
		assertEquals(17, SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID()));
	}
}
