package com.talnodex.cloudfarmer.market;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.PriceListActivity;
import com.talnodex.cloudfarmer.activity.UploadPriceListActivity;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** The rules the market jobs rest on: the change against yesterday, the history's item swap, the quote status. */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

	/** The panel colours each change by direction; the history maps the panel's 玉米 and 猪粮比 cells to their own lists. */
	@Test
	public void panelChangesAndTheHistorysItemSwap() throws Exception {
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		View v = page.getView();
		assertEquals(color(R.color.less_original), ((TextView) MarketRun.find(v, "(0)")).getCurrentTextColor());
		assertEquals(color(R.color.textcolor_green), ((TextView) MarketRun.find(v, "(-0.25)")).getCurrentTextColor());
		assertEquals(color(R.color.textcolor_red), ((TextView) MarketRun.find(v, "(+140)")).getCurrentTextColor());
		MarketRun.click(v, "玉米");
		View h = MarketRun.next(page.getActivity(), PriceListActivity.class).getWindow().getDecorView();
		assertEquals("玉米", MarketRun.text(h, R.id.tv_pig_type));
		assertEquals("2431", MarketRun.text(h, R.id.tv_mainPrice));
		assertEquals("0元", MarketRun.text(h, R.id.tv_priceChange));
		MarketRun.click(v, "猪粮比");
		h = MarketRun.next(page.getActivity(), PriceListActivity.class).getWindow().getDecorView();
		assertEquals("猪粮比", MarketRun.text(h, R.id.tv_pig_type));
		assertEquals("6.73:1", MarketRun.text(h, R.id.tv_mainPrice));
		assertEquals("比例", MarketRun.text(h, R.id.tv_price_title));
	}

	/** A failed page of the history says so and keeps the rows; the next tap asks for the same page again. */
	@Test
	public void failedHistoryPageIsAskedAgain() throws Exception {
		Fragment page = MarketRun.pricesPage(MarketRun.main());
		MarketRun.click(page.getView(), "外三元");
		PriceListActivity h = MarketRun.next(page.getActivity(), PriceListActivity.class);
		android.widget.ListView l = (android.widget.ListView) h.findViewById(R.id.xlist_prices);
		// Port 1 refuses connections: no stand-in can take it.
		CFApplication.self.setIpPort("127.0.0.1", 1);
		MarketRun.more(l);
		assertEquals("网络出现问题", ShadowToast.getTextOfLatestToast());
		assertEquals(15, l.getAdapter().getCount() - 2);
		CFApplication.self.setIpPort("127.0.0.1", TestCFApplication.backend().port());
		MarketRun.more(l);
		assertEquals(30, l.getAdapter().getCount() - 2);
		// day 15 follows day 14 (page 1, not page 2 with day 31)
		assertEquals(16.69, ((com.talnodex.cloudfarmer.custom.model.PriceVO) l.getAdapter().getItem(16)).getValue(), 0);
	}

	/**
	 * My quotes list only status 0; a quote marked deleted (status 1) is uploaded as deleted, and the
	 * sync back replaces the kept quote's row under its own id and drops the deleted one.
	 */
	@Test
	public void quoteStatusFilterUploadAndSyncBack() throws Exception {
		TestCFApplication.login("13900000003");
		long uid = CFApplication.config.getUserID();
		PriceInforDao dao = CFApplication.daoSession.getPriceInforDao();
		long kept = dao.insert(quote(uid, 14.6, 0)), dropped = dao.insert(quote(uid, 13.9, 1));
		UploadPriceListActivity mine = Robolectric.buildActivity(UploadPriceListActivity.class).setup().get();
		String shown = MarketRun.texts(mine.findViewById(R.id.list));
		assertTrue(shown.contains("[14.60]"));
		assertFalse(shown.contains("[13.90]"));
		NetworkSynUtil.upLoad();
		TestCFApplication.settle(1500);
		assertEquals(2, dao.load(dropped).getStatus());
		assertNotNull(dao.load(kept).getCommitAt());
		assertTrue(NetworkSynUtil.syn(null));
		TestCFApplication.settle(2500);
		List<PriceInfor> rows = dao.queryBuilder().where(PriceInforDao.Properties.Uid.eq(uid)).list();
		assertEquals(1, rows.size());
		assertEquals(kept, (long) rows.get(0).getId());
		assertEquals(14.6, rows.get(0).getPrice(), 0);
	}

	private static PriceInfor quote(long uid, double price, int status) {
		PriceInfor p = new PriceInfor();
		p.setUid(uid);
		p.setPigType(3);
		p.setPrice(price);
		p.setProvince("山东省");
		p.setCity("潍坊市");
		p.setCounty("寿光市");
		p.setTownship("古城街道");
		p.setMobile("13900000003");
		p.setStatus(status);
		p.setCreateAt(new Date());
		return p;
	}

	private static int color(int id) {
		return CFApplication.self.getResources().getColor(id);
	}
}
