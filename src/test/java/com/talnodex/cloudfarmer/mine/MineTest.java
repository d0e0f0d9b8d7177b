/*
 * Tests the mine tab, the screens its rows open, and coin payment reached from the discover tab.
 * Each test logs in with MOBILE and records that user's server gold. mineTab() builds
 * MainTabActivity and then the mine activity as its child; next() builds the activity the
 * application was last asked to start; text() and localGold() read a view and the gold stored in
 * the local database. Server effects are checked through the backend state and its tables.
 */
package com.talnodex.cloudfarmer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.ActCostCoinActivity;
import com.talnodex.cloudfarmer.activity.ExchangeActivity;
import com.talnodex.cloudfarmer.activity.GetGoldActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.MyActivity;
import com.talnodex.cloudfarmer.activity.MyCouponsActivity;
import com.talnodex.cloudfarmer.activity.discover.DiscoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.State;

/** The mine tab and the screens its rows and the gold count open. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Shared with LotteryTest, so both log in as the same seeded user.
	 */
	static final String MOBILE = "13900000003";
	private State.User user;
	private int gold0;

	@Before
	public void logIn() {
		TestCFApplication.login(MOBILE);
		user = TestCFApplication.backend().state.userByMobile(MOBILE);
		gold0 = user.gold;
	}

	/**
	 * MainTabActivity and its tab 4. Robolectric cannot launch a tab's child (LocalActivityManager ->
	 * ActivityThread.startActivityNow fails), so the tab's activity is started here with the tab host as parent.
	 */
	static MyActivity mineTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestCFApplication.settle(1000);
		// The intent names main as its context, and the shadow's parent is set before setup() so
		// creation sees the tab host.
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, new Intent(main, MyActivity.class));
		shadowOf(c.get()).setParent(main);
		c.setup();
		TestCFApplication.settle(1500);
		return c.get();
	}

	static <T extends Activity> T next(Class<T> type) {
		// Takes the intent off the application's queue; no wait follows, so callers settle
		// themselves when the new screen loads data.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int localGold() {
		// Reads the local database row for the configured user id, separate from the server's
		// user.gold.
		return CFApplication.daoSession.getUserInfoDao().load(CFApplication.config.getUserID()).getGold();
	}

	@Test
	public void minePageShowsNameGoldMoneyAndItsRows() {
		MyActivity my = mineTab();
		assertEquals("张养殖", text(my, R.id.name));
		// The gold after the start, which awards and uploads the daily login coins.
		assertEquals(String.valueOf(user.gold), text(my, R.id.gold_tv));
		// The wallet amount is shown with two decimals and a currency suffix.
		assertEquals("12.50元", text(my, R.id.wallet_money));
		assertEquals(View.VISIBLE, my.findViewById(R.id.rl_rate).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.rl_recommend).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.rl_my_follow).getVisibility());
		// The share row opens a dialog; its share button then starts an intent wrapping the text
		// intent in EXTRA_INTENT, as a chooser does.
		my.findViewById(R.id.fenxiang_rl).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		my.findViewById(R.id.share_rl).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("downlink"));
		// The update row answers with a toast when no newer version exists.
		my.findViewById(R.id.update_rl).performClick();
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earnCoinsHelpOpensFromTheGoldRow() {
		MyActivity my = mineTab();
		my.findViewById(R.id.get_gold_rl).performClick();
		GetGoldActivity help = next(GetGoldActivity.class);
		assertEquals(help.getString(R.string.what), text(help, R.id.tvTitle));
	}

	@Test
	public void exchangePageIsSignedAndItsBridgeSpendsGold() throws Exception {
		MyActivity my = mineTab();
		// The local gold before the exchange, the base for the expected balances.
		int gold = localGold();
		my.findViewById(R.id.lotery_rl).performClick();
		ExchangeActivity ex = next(ExchangeActivity.class);
		WebView web = (WebView) ex.findViewById(R.id.wbExchange);
		String url = shadowOf(web).getLastLoadedUrl();
		// The signed URL is fetched over HTTP, and a 200 shows the server serves the page.
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		page.disconnect();
		// What the page's script does after the stand-in agreed to the exchange.
		Object contact = shadowOf(web).getJavascriptInterface("contact");
		// getMethod finds the public method, and setAccessible lets it be called on an inner class
		// object.
		Method response = contact.getClass().getMethod("response", int.class, int.class);
		response.setAccessible(true);
		// Code 1 with 30 is a success costing 30 gold: 100 local gold becomes 70 on screen and in
		// the database.
		response.invoke(contact, 1, 30);
		TestCFApplication.settle(300);
		assertEquals(gold - 30, localGold());
		assertEquals(String.valueOf(gold - 30), text(ex, R.id.gold_num));
		assertEquals("兑换成功,花费30金币", ShadowToast.getTextOfLatestToast());
		// Code 2 with 200 is a refusal: a toast only, and the balance stays at the value after the
		// first exchange.
		response.invoke(contact, 2, 200);
		assertEquals("兑换失败,金币不足", ShadowToast.getTextOfLatestToast());
		assertEquals(gold - 30, localGold());
	}

	@Test
	public void couponsListedByState() {
		MyActivity my = mineTab();
		my.findViewById(R.id.coupon_rl).performClick();
		MyCouponsActivity coupons = next(MyCouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list);
		// After populateItems there are three rows, in the order active, used, overtime, each
		// checked by the drawable its stamp was built from.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		int[] stamps = {R.drawable.coupon_active, R.drawable.coupon_used, R.drawable.coupon_overtime};
		for (int i = 0; i < 3; i++) {
			ImageView stamp = (ImageView) list.getChildAt(i).findViewById(R.id.iv_stamp);
			assertEquals(stamps[i], shadowOf(stamp.getDrawable()).getCreatedFromResId());
		}
	}

	/** Config.canPay as the daily pay-activity check leaves it; the gold count of the discover tab. */
	static ActCostCoinActivity coinPay() {
		// The pay flag and title are set before the discover screen is built, so its gold row
		// leads to the payment screen.
		CFApplication.config.setCanPay(true);
		CFApplication.config.setCanPayActTitle("养殖交流会");
		DiscoverActivity find = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		find.findViewById(R.id.gold_ll).performClick();
		return next(ActCostCoinActivity.class);
	}

	@Test
	public void coinPaymentSpendsGoldAndIsRecorded() {
		ActCostCoinActivity pay = coinPay();
		assertEquals("养殖交流会", text(pay, R.id.tvTitle));
		int before = TestCFApplication.backend().state.table("coinPay").size();
		((EditText) pay.findViewById(R.id.et_cost)).setText("25");
		// Typing the amount updates the remainder at once: with 100 gold, 25 leaves 75.
		assertEquals("支付后剩余 " + (gold0 - 25) + " 猪币", text(pay, R.id.tv_cost_left));
		pay.findViewById(R.id.btn_commit).performClick();
		TestCFApplication.settle(1500);
		assertEquals("支付成功，花费25猪币", ShadowToast.getTextOfLatestToast());
		assertEquals(gold0 - 25, localGold());
		// One coinPay row is added and the payment screen finishes.
		assertEquals(before + 1, TestCFApplication.backend().state.table("coinPay").size());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void coinPaymentOverTheBalanceIsNotSent() {
		ActCostCoinActivity pay = coinPay();
		int before = TestCFApplication.backend().state.table("coinPay").size();
		((EditText) pay.findViewById(R.id.et_cost)).setText(String.valueOf(gold0 + 1));
		// One more than the balance, for example 101 with 100 gold, is refused before sending: no
		// new row and the local gold unchanged.
		pay.findViewById(R.id.btn_commit).performClick();
		TestCFApplication.settle(800);
		assertEquals("猪币余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestCFApplication.backend().state.table("coinPay").size());
		assertEquals(gold0, localGold());
	}
}
