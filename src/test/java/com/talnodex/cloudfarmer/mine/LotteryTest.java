/*
 * Tests the lottery screen and the my-numbers screen against the backend state held by
 * TestCFApplication.backend(). Each test logs in with MineTest's shared mobile and records that
 * user's server gold before any draw. A draw is checked on both sides: the local gold through
 * MineTest.localGold, the server user's gold, and the row count of the "lottery" table.
 */
package com.talnodex.cloudfarmer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.LotteryActivity;
import com.talnodex.cloudfarmer.activity.LotteryMyNumberActivity;
import com.talnodex.cloudfarmer.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The lucky-pig lottery, started from its own start (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
	/**
	 * The backend's record for the logged-in user; one test lowers its gold to make the server
	 * side short of coins.
	 */
	private State.User user;
	/**
	 * The server gold before the test, the base for expected balances.
	 */
	private int gold0;

	@Before
	public void logIn() {
		TestCFApplication.login(MineTest.MOBILE);
		user = TestCFApplication.backend().state.userByMobile(MineTest.MOBILE);
		gold0 = user.gold;
	}

	/**
	 * Builds the lottery screen directly and waits for its first load.
	 */
	private static LotteryActivity lottery() {
		LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		TestCFApplication.settle(1500);
		return a;
	}

	/**
	 * Appends every TextView's text followed by '|', empty and hidden ones included; "A" then an
	 * empty label give "A||".
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static String list(LotteryMyNumberActivity a) {
		ListView list = (ListView) a.findViewById(R.id.list);
		// populateItems turns the adapter's rows into child views, without which the list has
		// nothing to walk.
		shadowOf(list).populateItems();
		return texts(list);
	}

	@Test
	public void drawSpendsCoinsAndTheNumberIsListed() {
		LotteryActivity a = lottery();
		assertEquals("投 10 金币\n参加", MineTest.text(a, R.id.cost_coin));
		// The table size before the draw, so the test counts exactly one new row.
		int joined = TestCFApplication.backend().state.table("lottery").size();
		a.findViewById(R.id.cost_coin).performClick();
		TestCFApplication.settle(1500);
		// Only the number is kept after its label is removed, and it must be 12 characters.
		String number = MineTest.text(a, R.id.lottery_number).replace("获得抽奖号：", "");
		assertEquals(12, number.length());
		// One draw costs 10, so with 100 gold before, both local and server show 90.
		assertEquals(gold0 - 10, MineTest.localGold());
		assertEquals(gold0 - 10, user.gold);
		assertTrue(MineTest.text(a, R.id.join_number).contains(" 人次参加"));
		a.findViewById(R.id.rightButton).performClick();
		LotteryMyNumberActivity mine = MineTest.next(LotteryMyNumberActivity.class);
		TestCFApplication.settle(1500);
		String rows = list(mine);
		// The new number is followed directly by its pending status in the same row.
		assertTrue(rows, rows.contains(number + "|待开奖"));
		assertEquals(joined + 1, TestCFApplication.backend().state.table("lottery").size());
		// The seeded draws of the last period: three numbers, three prizes, phones masked.
		mine.findViewById(R.id.rbtn_bigo_lottery).performClick();
		TestCFApplication.settle(1500);
		rows = list(mine);
		// The masked form appears and the full mobile does not.
		assertTrue(rows, rows.contains("1390****003"));
		assertFalse(rows, rows.contains("13900000003"));
	}

	@Test
	public void drawRefusedWithTooFewCoins() {
		// Local gold of 5 is below the 10 a draw costs.
		UserInfo info = CFApplication.daoSession.getUserInfoDao().load(CFApplication.config.getUserID());
		info.setGold(5);
		CFApplication.daoSession.getUserInfoDao().update(info);
		LotteryActivity a = lottery();
		int draws = TestCFApplication.backend().state.table("lottery").size();
		a.findViewById(R.id.cost_coin).performClick();
		TestCFApplication.settle(800);
		assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
		// Enough coins on the phone, too few on the server: its refusal is shown.
		info.setGold(50);
		CFApplication.daoSession.getUserInfoDao().update(info);
		// The screen is rebuilt so it reads the raised local balance of 50.
		a = lottery();
		user.gold = 5;
		// Clears the earlier toast, so only a refusal from this second draw can pass the next
		// check.
		ShadowToast.reset();
		a.findViewById(R.id.cost_coin).performClick();
		TestCFApplication.settle(1500);
		assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
		// The refused draw leaves the local 50 and adds no row.
		assertEquals(50, MineTest.localGold());
		assertEquals(draws, TestCFApplication.backend().state.table("lottery").size());
	}

	@Test
	public void numbersShownFromTheLastReplyWhenOffline() throws Exception {
		// An online load comes first, so there is a reply to fall back on.
		LotteryMyNumberActivity online = Robolectric.buildActivity(LotteryMyNumberActivity.class).setup().get();
		TestCFApplication.settle(1500);
		String rows = list(online);
		((CFApplication) RuntimeEnvironment.getApplication()).setIpPort("127.0.0.1", 1);
		// With the app now pointed at local port 1, this screen is expected to get no reply and
		// show the last one.
		LotteryMyNumberActivity offline = Robolectric.buildActivity(LotteryMyNumberActivity.class).setup().get();
		TestCFApplication.settle(1500);
		assertEquals(rows, list(offline));
		// The compared rows hold at least one text starting with 20, so they are not an empty
		// list.
		assertTrue(rows, rows.contains("|20"));
	}
}
