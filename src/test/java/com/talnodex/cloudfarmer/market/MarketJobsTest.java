/*
 * Runs the market screens end to end under Robolectric. Each test starts either from
 * MarketRun.main() or by building one activity directly, and follows each click to the activity it
 * starts with MarketRun.next. Results come back to the earlier screen through MarketRun.back.
 * Assertions read the shown text, toasts, the local PriceInfor table or the backend's recorded
 * tables. Tests that post quotes log in first so the quote carries a user id and phone, and settle
 * is called after actions whose results arrive asynchronously.
 */
package com.talnodex.cloudfarmer.market;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.CurvePriceActivity;
import com.talnodex.cloudfarmer.activity.MarketChangeCityAcitivty;
import com.talnodex.cloudfarmer.activity.MarketChangeCityPinyinActivity;
import com.talnodex.cloudfarmer.activity.NearbyPriceActivity;
import com.talnodex.cloudfarmer.activity.PriceListActivity;
import com.talnodex.cloudfarmer.activity.SalePigActivity;
import com.talnodex.cloudfarmer.activity.SeePigPriceActivity;
import com.talnodex.cloudfarmer.activity.UploadPriceActivity;
import com.talnodex.cloudfarmer.activity.UploadPriceListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The market jobs, each from the program's start (or its own start) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	/** The panel on tab 0's 行情 page for the located city, then a city picked by pinyin. */
	@Test
	public void pricePanelShowsThePickedCity() throws Exception {
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		View v = page.getView();
		// At start the panel shows the located city, 潍坊市.
		assertEquals("潍坊市价格", MarketRun.text(v, R.id.area_tv));
		MarketRun.click(v, "潍坊市价格");
		MarketChangeCityPinyinActivity pick = MarketRun.next(page.getActivity(), MarketChangeCityPinyinActivity.class);
		((EditText) pick.findViewById(R.id.filter_edit)).setText("chengdu");
		TestCFApplication.settle(300);
		MarketRun.click(pick.findViewById(R.id.sortlist), "成都市");
		// Returns the pick to the page's activity, which relabels the panel.
		MarketRun.back(pick, page.getActivity());
		assertEquals("成都市价格", MarketRun.text(v, R.id.area_tv));
		// 外三元 16.20 nationally, 106% in 成都市, 1.5% under yesterday's swing: 17.17 and -0.26
		assertTrue(MarketRun.texts(v).contains("[外三元] [17.17] [(-0.26)]"));
	}

	/** A grid cell opens the item's daily history; "更多价格" loads the next page until the last. */
	@Test
	public void historyPagesToTheEnd() throws Exception {
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		MarketRun.click(page.getView(), "外三元");
		PriceListActivity h = MarketRun.next(page.getActivity(), PriceListActivity.class);
		// The history header repeats the item, its price and its change against yesterday.
		assertEquals("外三元", MarketRun.text(h.getWindow().getDecorView(), R.id.tv_pig_type));
		assertEquals("16.36", MarketRun.text(h.getWindow().getDecorView(), R.id.tv_mainPrice));
		assertEquals("-0.25元", MarketRun.text(h.getWindow().getDecorView(), R.id.tv_priceChange));
		ListView l = (ListView) h.findViewById(R.id.xlist_prices);
		// Two is subtracted for the header and footer rows; the first page holds 15 days.
		assertEquals(15, l.getAdapter().getCount() - 2);
		MarketRun.more(l);
		assertEquals(30, l.getAdapter().getCount() - 2);
		MarketRun.more(l);
		// The third page adds only 9 rows, 30 + 9 = 39, so this is the last page.
		assertEquals(39, l.getAdapter().getCount() - 2);
	}

	/** The trend curve of the panel's city against the country, then this year against last. */
	@Test
	public void trendCurveComparesAreaAndYears() throws Exception {
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		MarketRun.click(page.getView(), "趋势图");
		CurvePriceActivity c = MarketRun.next(page.getActivity(), CurvePriceActivity.class);
		View v = c.getWindow().getDecorView();
		assertEquals("潍坊市", MarketRun.text(v, R.id.address_tv));
		// Both the address and the curve's legend show the panel's city.
		assertEquals("潍坊市", MarketRun.text(v, R.id.globle_tuli_tv));
		assertEquals("( 元/公斤 )", MarketRun.text(v, R.id.uinit_tv));
		assertEquals(View.VISIBLE, c.findViewById(R.id.curve_ll).getVisibility());
		// Switching to the year view relabels the local legend as this year.
		c.findViewById(R.id.rdbtn_year).performClick();
		assertEquals("今年", MarketRun.text(v, R.id.local_tuli_tv));
		c.findViewById(R.id.rbtn4).performClick();
		// rbtn4 changes the unit from 元/公斤 to 元/吨.
		assertEquals("( 元/吨 )", MarketRun.text(v, R.id.uinit_tv));
	}

	/** A quote posted from the panel is uploaded and listed in my quotes. */
	@Test
	public void quotePostedUploadedAndListed() throws Exception {
		TestCFApplication.login("13900000003");
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		MarketRun.click(page.getView(), "报价");
		UploadPriceActivity up = MarketRun.next(page.getActivity(), UploadPriceActivity.class);
		// The form arrives prefilled with the located township and the logged-in phone.
		assertEquals("古城街道", MarketRun.text(up.getWindow().getDecorView(), R.id.tv1));
		assertEquals("13900000003", MarketRun.text(up.getWindow().getDecorView(), R.id.tv2));
		((EditText) up.findViewById(R.id.tv4)).setText("15.45");
		MarketRun.click(up.getWindow().getDecorView(), "提交报价");
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
		boolean stored = false;
		for (JSONObject q : TestCFApplication.backend().state.table("quotes")) {
			// |= keeps any matching row, so other quotes in the table don't fail the check.
			stored |= q.getLong("uid") == CFApplication.config.getUserID() && q.getDouble("price") == 15.45 && q.getInt("pigType") == 2;
		}
		assertTrue(stored);
		up.findViewById(R.id.right_name).performClick();
		UploadPriceListActivity mine = MarketRun.next(up, UploadPriceListActivity.class);
		// The stored pigType 2 is listed as 内三元.
		assertTrue(MarketRun.texts(mine.findViewById(R.id.list)).contains("[内三元] [古城街道] [15.45]"));
	}

	/** A quote with no price is refused. */
	@Test
	public void emptyQuoteAsksForAPrice() throws Exception {
		TestCFApplication.login("13900000003");
		// Built directly rather than from the panel, so the township is filled in by hand.
		UploadPriceActivity up = Robolectric.buildActivity(UploadPriceActivity.class).setup().get();
		((android.widget.TextView) up.findViewById(R.id.tv1)).setText("古城街道");
		MarketRun.click(up.getWindow().getDecorView(), "提交报价");
		assertEquals("请录入价格", ShadowToast.getTextOfLatestToast());
		// A refused quote leaves no local PriceInfor row.
		assertEquals(0, CFApplication.daoSession.getPriceInforDao().count());
		EditText out = (EditText) up.findViewById(R.id.tv3);
		// The field keeps at most two decimals and prefixes a bare leading dot with 0.
		out.setText("15.456");
		assertEquals("15.45", out.getText().toString());
		out.setText(".5");
		assertEquals("0.5", out.getText().toString());
	}

	/** The pig-price page, a city from the province grid, the dealers and a call. */
	@Test
	public void pigPricePageCityAndDealerCall() throws Exception {
		TestCFApplication.login("13900000003");
		// main() runs only to prepare the program; its result is not used.
		MarketRun.main();
		SeePigPriceActivity see = Robolectric.buildActivity(SeePigPriceActivity.class).setup().get();
		TestCFApplication.settle(1500);
		View v = see.getWindow().getDecorView();
		// With no city picked, the label reads 全国 followed by the date.
		assertTrue(MarketRun.text(v, R.id.area_tv).matches("全国 \\d{4}-\\d\\d-\\d\\d 猪价"));
		MarketRun.click(v, "切换城市");
		MarketChangeCityAcitivty pick = MarketRun.next(see, MarketChangeCityAcitivty.class);
		// A province is picked first, then a city in the second grid, then 确定 confirms.
		MarketRun.click(pick.findViewById(R.id.provinceGrid), "四川省");
		MarketRun.click(pick.findViewById(R.id.GridView), "绵阳市");
		MarketRun.click(pick.getWindow().getDecorView(), "确定");
		MarketRun.back(pick, see);
		assertTrue(MarketRun.text(v, R.id.area_tv).startsWith("绵阳市 "));
		assertTrue(MarketRun.texts(v).contains("[外三元] [16.85] [(-0.25)]"));
		// the banner is the first of the server's activities
		assertTrue(MarketRun.url(see.findViewById(R.id.topWeb)).endsWith("/jsp/activity.jsp?id=1"));
		MarketRun.click(v, "我要卖猪");
		SalePigActivity sale = MarketRun.next(see, SalePigActivity.class);
		ListView l = (ListView) sale.findViewById(R.id.list);
		assertTrue(MarketRun.texts(l).contains("[刘老板]"));
		// getChildAt works only on rows already laid out; the first dealer has a number and the
		// second has none.
		l.getChildAt(0).findViewById(R.id.tel).performClick();
		Intent call = Shadows.shadowOf(sale).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000011", call.getDataString());
		l.getChildAt(1).findViewById(R.id.tel).performClick();
		assertEquals("无电话号码", ShadowToast.getTextOfLatestToast());
	}

	/** Nothing starts it: a quote posted from my marker is seen on another user's map nearby. */
	@Test
	public void nearbyPricesShowAnotherUsersQuote() throws Exception {
		MarketRun.main();
		TestCFApplication.login("13900000002");
		// Each user's marker is titled with that user's id, so markers are matched by id.
		long seller = CFApplication.config.getUserID();
		NearbyPriceActivity near = Robolectric.buildActivity(NearbyPriceActivity.class).setup().get();
		TestCFApplication.settle(1500);
		AMap map = ((MapView) near.findViewById(R.id.mpv_map)).getMap();
		Marker me = null;
		for (Marker m : map.getMapScreenMarkers()) if (m.getTitle().equals(seller + "")) me = m;
		map.clickMarker(me);
		UploadPriceActivity up = MarketRun.next(near, UploadPriceActivity.class);
		((EditText) up.findViewById(R.id.tv3)).setText("16.8");
		MarketRun.click(up.getWindow().getDecorView(), "提交报价");
		// The confirmation dialog is dismissed and then the activity finishes.
		ShadowDialog.getLatestDialog().dismiss();
		TestCFApplication.settle(200);
		assertTrue(up.isFinishing());
		MarketRun.back(up, near);
		// Moving the camera reloads the markers; exactly one must belong to the seller, so the
		// posted quote is not drawn twice.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(36.9, 118.8)));
		TestCFApplication.settle(1500);
		int mine = 0;
		for (Marker m : map.getMapScreenMarkers()) if (m.getTitle().equals(seller + "")) mine++;
		assertEquals(1, mine);
		TestCFApplication.login("13900000003");
		// A second user is placed near the seller, so the seller's quote falls inside their nearby
		// area.
		MarketRun.fix(36.89, 118.75);
		NearbyPriceActivity other = Robolectric.buildActivity(NearbyPriceActivity.class).setup().get();
		TestCFApplication.settle(1500);
		boolean seen = false;
		for (Marker m : ((MapView) other.findViewById(R.id.mpv_map)).getMap().getMapScreenMarkers()) seen |= m.getTitle().equals(seller + "");
		assertTrue(seen);
	}
}
