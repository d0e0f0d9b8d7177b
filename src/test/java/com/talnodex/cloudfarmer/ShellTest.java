/*
 * Drives the main shell the way the program uses it: tabs, coin rows, pop-up dialogs, log out,
 * services started by broadcasts, and the sync chain. Each test builds its activities and services
 * by hand. Before asserting, it calls TestCFApplication.settle with a time budget so that replies
 * and posted work can land. The assertions read the static stores on CFApplication (config,
 * daoSession, self), and the backend's State, which tests also seed directly to set up what the
 * server holds.
 */
package com.talnodex.cloudfarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.webkit.WebView;

import com.talnodex.cloudfarmer.activity.ExitActivity;
import com.talnodex.cloudfarmer.activity.LoginSMSActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.MySetting;
import com.talnodex.cloudfarmer.activity.TabContentActivity;
import com.talnodex.cloudfarmer.activity.UpAdviseActivity;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.bean.GoldGet;
import com.talnodex.cloudfarmer.bean.GoldGetDao;
import com.talnodex.cloudfarmer.bean.InfoTag;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.service.BackgroundService;
import com.talnodex.cloudfarmer.service.JPushRegisteUserTagsService;
import com.talnodex.cloudfarmer.service.NetworkStateService;
import com.talnodex.cloudfarmer.service.SyncDataService;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.view.SimpleWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import backend.State;

/** The main shell as the program joins it: tabs, coins, pop-ups, log out, background work and the sync chain. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Mobile number of the user that most tests log in as.
	 */
	private static final String MOBILE = "13900000003";
	private Application app;

	/**
	 * Grants every permission the manifest requests, so that permission checks in the app's code
	 * pass as they would on a device where the user allowed them.
	 */
	@Before
	public void grantInstallPermissions() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Lets replies still on their way reach this test's app, not the next one's. */
	@After
	public void settleReplies() {
		TestCFApplication.settle(300);
	}

	/**
	 * Marks the data as synced before the main screen is built. With the flag unset, the main
	 * screen starts a sync on its own, as the sync failure test below relies on. The settle after
	 * setup lets the pop-ups that depend on server replies appear.
	 */
	private MainTabActivity loggedInMain() {
		TestCFApplication.login(MOBILE);
		CFApplication.config.setSyned(true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestCFApplication.settle(2000);
		return main;
	}

	/**
	 * Gold is read from the local UserInfo row of the current user. If no row exists, load returns
	 * null and the call fails with a null pointer.
	 */
	private static int gold() {
		return CFApplication.daoSession.getUserInfoDao().load(CFApplication.config.getUserID()).getGold();
	}

	/**
	 * Several dialogs can be up at once, so a pop-up is found by a view it contains. The first one
	 * that is still showing wins, and null means none matched.
	 */
	private static Dialog shownDialogWith(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Sets local flags to values the server disagrees with, then expects StartRun.start to hand
	 * back the main screen with each flag and the gold refreshed from the server's record for that
	 * number.
	 */
	@Test
	public void storedUserIsLoggedInAgainSilentlyAtStart() throws Exception {
		TestCFApplication.login("13900000002");
		SharedPrefUtils.putBoolean("isFirstEnter", false);
		CFApplication.config.setUserType(0L);
		CFApplication.config.setIsSalesMan(false);
		SharedPrefUtils.putBoolean("key_up_deviceid", false);
		State.User u = TestCFApplication.backend().state.userByMobile("13900000002");
		// Only the server's copy of the gold is raised, so the later equality holds only if
		// start-up reloads the user from the server.
		u.gold += 5;
		assertEquals(MainTabActivity.class, StartRun.start().getClass());
		assertTrue(SharedPrefUtils.getBoolean("key_up_deviceid", false));
		assertEquals(u.gold, gold());
		assertTrue(CFApplication.config.isSalesMan());
		assertEquals(2L, CFApplication.config.getUserType());
	}

	@Test
	public void loggedOutTabsAskForLogin() {
		CFApplication.config.setSyned(true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		View map = shadowOf(shadowOf(tabs).getSpecByTag(MainTabActivity.TAG_MAP)).getIndicatorAsView();
		// A return of true means the tab indicator consumed the touch. Since the current tab stays
		// at 0, the touch was taken to open login rather than to switch tabs.
		assertTrue(map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(LoginSMSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabZeroHeaderShowsGoldOpensFeedbackAndExitsOnDoubleBack() {
		TestCFApplication.login(MOBILE);
		CFApplication.config.setSyned(true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The lottery tab's content is an activity named by the spec's intent. Building it from
		// that same intent gives access to its header views.
		Intent tab0 = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(MainTabActivity.TAG_LOTTERY)).getContentAsIntent();
		TabContentActivity t = Robolectric.buildActivity(TabContentActivity.class, tab0).setup().get();
		assertEquals(String.valueOf(gold()), ((TextView) t.findViewById(R.id.gold_num)).getText().toString());
		t.findViewById(R.id.right_button).performClick();
		// The feedback menu opens as a popup window, and clicking its content view is expected to
		// start the feedback screen.
		shadowOf(app).getLatestPopupWindow().getContentView().performClick();
		assertEquals(UpAdviseActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		// The first back press only shows the toast and keeps the activity. The second press
		// finishes it.
		t.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		t.onBackPressed();
		assertTrue(t.isFinishing());
	}

	@Test
	public void uncaughtCrashIsAppendedToTheCrashLogAndEndsTheProcess() throws Exception {
		// A single-element array lets the anonymous manager write the status it intercepted where
		// the test can read it.
		final int[] exit = {-1};
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before throwing, and the throw stops System.exit from
				// ending the test's JVM.
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("坏了");
				}
			});
			// The thread's uncaught exception goes to the process-wide default handler. The test
			// expects that handler to write the crash log and then call exit with status 10. join
			// waits until this has happened.
			t.start();
			t.join();
		} finally {
			// Restored in finally so that later tests do not run under the intercepting manager.
			System.setSecurityManager(old);
		}
		assertEquals(10, exit[0]);
		File log = new File(Environment.getExternalStorageDirectory(), "crash.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: 坏了"));
	}

	@Test
	public void dailyLoginCoinsOnceADayAndUploaded() {
		TestCFApplication.login(MOBILE);
		int before = gold();
		State.User u = TestCFApplication.backend().state.userByMobile(MOBILE);
		CFApplication.config.setSyned(true);
		// Building the main screen while logged in and marked synced is expected to add exactly
		// one coin row with reason 12. It also raises local gold by 2, gets a server id once
		// uploaded, and leaves the server's gold equal to the local gold.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		TestCFApplication.settle(1500);
		List<GoldGet> rows = CFApplication.daoSession.getGoldGetDao().loadAll();
		assertEquals(1, rows.size());
		assertEquals(12, rows.get(0).getReson());
		assertEquals(before + 2, gold());
		assertNotNull(rows.get(0).getServerId());
		assertEquals(gold(), u.gold);
		// A second main screen on the same day must not add another row.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		TestCFApplication.settle(500);
		assertEquals(1, CFApplication.daoSession.getGoldGetDao().count());
	}

	/**
	 * Seeds yesterday's row with reason 13 and 3 coins. Asking for reason 12 is then expected to
	 * store reason 14 with 4 coins, one step past yesterday. Of 103 and 203, only the first gets a
	 * row, so that pair counts once per day.
	 */
	@Test
	public void loginCoinLadderFollowsYesterdayAndPairedReasonsShareTheDay() {
		TestCFApplication.login(MOBILE);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		long uid = CFApplication.config.getUserID();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		CFApplication.daoSession.getGoldGetDao().insert(new GoldGet(null, 1L, uid, 3, 13, yesterday.getTime(), 0, new Date(), null));
		CoinService.addCoin(12, act, null);
		CoinService.addCoin(103, act, null);
		CoinService.addCoin(203, act, null);
		// Leaving out reason 13 drops the seeded row, and ordering by id keeps the remaining rows
		// in insert order.
		List<GoldGet> today = CFApplication.daoSession.getGoldGetDao().queryBuilder().where(GoldGetDao.Properties.Reson.notEq(13))
				.orderAsc(GoldGetDao.Properties.Id).list();
		assertEquals(2, today.size());
		assertEquals(14, today.get(0).getReson());
		assertEquals(4, today.get(0).getGoldCount());
		assertEquals(103, today.get(1).getReson());
	}

	@Test
	public void couponsClaimedAndThePopWindowOpensItsPage() throws Exception {
		// The telephony shadow is given a device id before the main screen loads and shows the
		// coupon pop-up.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000011");
		MainTabActivity main = loggedInMain();
		Dialog coupons = shownDialogWith(R.id.btn_get_coupons);
		assertNotNull(coupons);
		coupons.findViewById(R.id.btn_get_coupons).performClick();
		TestCFApplication.settle(1000);
		// The count of 2 in the toast comes from the backend's reply to the claim.
		assertEquals("您领取了2张，请到“我的”-“优惠券”中查看", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isHasNewCoupons());

		// SimpleWebView wraps a WebView, which find pulls out so that the shadow can report what
		// was loaded.
		SimpleWebView pop = (SimpleWebView) main.findViewById(R.id.webview);
		String url = shadowOf(find(pop)).getLastLoadedUrl();
		assertEquals(Constants.URL_SERVER + "/pop/act5.html", url);
		// Robolectric's WebView fetches nothing, so the page-started callback is called by hand,
		// and the page is fetched over HTTP from the backend.
		shadowOf(find(pop)).getWebViewClient().onPageStarted(find(pop), url, null);
		Scanner page = new Scanner((InputStream) new URL(url).getContent(), "UTF-8").useDelimiter("\\A");
		String html = page.next();
		// indexOf + 12 skips the 12 characters of "openWindow('", and the cut stops at the first
		// "');". This leaves the argument that the page passes to openWindow.
		pop.openWindow(html.substring(html.indexOf("openWindow('") + 12, html.indexOf("');")));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The started web screen is expected to carry the detail page with this user's id and
		// activityId 5 in its query.
		assertTrue(web.getStringExtra("url").contains("/pop/detail5.html?uid=" + CFApplication.config.getUserID() + "&activityId=5"));
	}

	/**
	 * Looks only at direct children, not deeper ones, and returns the first WebView found, or null
	 * if there is none.
	 */
	private static WebView find(android.view.ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof WebView) {
				return (WebView) g.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void paidActivitySignUpCostsCoinsAndPayCheckSetsTheTitle() {
		loggedInMain();
		int before = gold();
		// The expected cost of 30 coins applies only when the config allows paying, which the
		// login replies are expected to have set.
		assertTrue(CFApplication.config.isCanPay());
		Dialog acts = shownDialogWith(R.id.list_act);
		ListView list = (ListView) acts.findViewById(R.id.list_act);
		// The ListView has no child views until the shadow populates them from the adapter.
		// Populating again after the sign-up rebuilds the rows, so the button shows its new text.
		shadowOf(list).populateItems();
		Button sign = (Button) list.getChildAt(0).findViewById(R.id.btn_sign);
		sign.performClick();
		TestCFApplication.settle(1000);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// A sign-up costs exactly 30 coins, so 100 before leaves 70 after.
		assertEquals(before - 30, gold());
		shadowOf(list).populateItems();
		assertEquals("已报名", ((Button) list.getChildAt(0).findViewById(R.id.btn_sign)).getText().toString());
		assertTrue(SharedPrefUtils.getBoolean("KEY_SHOW_RECOMMEND", false));
	}

	@Test
	public void logOutFromTheSettings() {
		TestCFApplication.login(MOBILE);
		MySetting setting = Robolectric.buildActivity(MySetting.class).setup().get();
		// The settings button starts a confirmation screen. That screen is built from the exact
		// intent the settings screen started.
		setting.findViewById(R.id.exit_rl).performClick();
		Intent exit = shadowOf(setting).getNextStartedActivity();
		ExitActivity ask = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		// Confirming is expected to clear the login and the user table, broadcast ACTION_EXIT as
		// the last broadcast, and start the main screen.
		ask.findViewById(R.id.exit_bt).performClick();
		assertFalse(CFApplication.config.isLogin());
		assertEquals(0, CFApplication.daoSession.getUserDao().count());
		assertEquals(ExitActivity.ACTION_EXIT, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals(MainTabActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginBroadcastStartsPushTagsAndSyncServices() {
		TestCFApplication.login(MOBILE);
		boolean sync = false, tags = false;
		// Each call pops the next started-service intent, so the loop drains the queue that the
		// login built up and ends on null.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			sync |= SyncDataService.class.getName().equals(i.getComponent().getClassName());
			if (JPushRegisteUserTagsService.class.getName().equals(i.getComponent().getClassName())) {
				// The push-tag service is run with the intent it was started with, and it is
				// expected to stop itself once its work is done.
				JPushRegisteUserTagsService push = Robolectric.buildService(JPushRegisteUserTagsService.class, i).create().startCommand(0, 1).get();
				tags = shadowOf(push).isStoppedBySelf();
			}
		}
		assertTrue(sync);
		assertTrue(tags);
	}

	@Test
	public void loginSyncServiceStoresTheUsersRowsAndBroadcastsSyncOver() throws Exception {
		TestCFApplication.login(MOBILE);
		State st = TestCFApplication.backend().state;
		long uid = CFApplication.config.getUserID(), now = System.currentTimeMillis();
		// Seeds three server tables for the logged-in user, each with upTime set to now so that
		// the sync picks them up. The quote uses the fixed id 5 so that load(5L) can find it
		// locally.
		st.table("pigDiary").add(new JSONObject().put("id", st.nextId()).put("uid", uid).put("pigSowStock", 7).put("pigMateSow", 1)
				.put("pigLittleStock", 2).put("pigFatStock", 3).put("pigAdd", 0).put("pigDeath", 0).put("fodder", 4)
				.put("createAt", now).put("deleted", false).put("upTime", now));
		st.table("quotes").add(new JSONObject().put("id", 5).put("uid", uid).put("pigType", 1).put("price", 15.5).put("province", "河南")
				.put("city", "郑州").put("county", "").put("township", "").put("mobile", MOBILE).put("createAt", now).put("deleted", false).put("upTime", now));
		st.table("gold").add(new JSONObject().put("id", st.nextId()).put("uid", uid).put("goldCount", 9).put("reson", 3)
				.put("createAt", now).put("deleted", false).put("upTime", now));
		Intent start = null;
		// The last SyncDataService intent that the login started is the one run below.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (SyncDataService.class.getName().equals(i.getComponent().getClassName())) start = i;
		}
		SyncDataService sync = Robolectric.buildService(SyncDataService.class, start).create().startCommand(0, 1).get();
		TestCFApplication.settle(3000);
		assertTrue(shadowOf(sync).isStoppedBySelf());
		assertTrue(CFApplication.config.isSyned());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(SyncDataService.SYNC_OVER_ACTION, sent.get(sent.size() - 1).getAction());
		assertEquals(Integer.valueOf(7), CFApplication.daoSession.getPigDiaryDao().loadAll().get(0).getPigSowStock());
		assertEquals(15.5, CFApplication.daoSession.getPriceInforDao().load(5L).getPrice(), 0);
		assertEquals(1, CFApplication.daoSession.getGoldGetDao().queryBuilder().where(GoldGetDao.Properties.GoldCount.eq(9)).count());
		// Apart from the seeded row with 9 coins, one row with reason 12 must also be stored after
		// the sync.
		assertEquals(1, CFApplication.daoSession.getGoldGetDao().queryBuilder().where(GoldGetDao.Properties.Reson.eq(12)).count());
	}

	@Test
	public void networkStateServiceRebroadcastsConnectivity() {
		Robolectric.buildService(NetworkStateService.class).create();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as disconnected before broadcasting the connectivity change. The service's
		// receiver is expected to rebroadcast under the app's own action with netstate 1003, and
		// with 1000 once the network is reported connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestCFApplication.settle(50);
		assertEquals(1003, lastNetState());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestCFApplication.settle(50);
		assertEquals(1000, lastNetState());
	}

	/**
	 * Scans broadcasts from the newest backwards, so the latest rebroadcast wins. Returns -1 if
	 * there was none, or if the extra is missing.
	 */
	private int lastNetState() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.talnodex.cloudfarmer.action.NetworkReceiver".equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("netstate", -1);
			}
		}
		return -1;
	}

	@Test
	public void bootStartsTheBackgroundLoopThatFetchesTheNewerVersion() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The update check runs between 05 and 21 h local time: noon here.
		int hour = (int) (System.currentTimeMillis() / 3600000L % 24);
		// Shifts the default zone so that local time is noon. If it is 03 h UTC, hour is 3 and the
		// zone becomes GMT+9, so 03 + 9 gives 12. At 23 h UTC the zone becomes GMT-11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
		try {
			// The boot broadcast is expected to start BackgroundService. Once run, the service
			// must schedule its next alarm, post notification 221 about the new version, and make
			// the next main screen show the update dialog.
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			TestCFApplication.settle(100);
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(BackgroundService.class.getName(), start.getComponent().getClassName());
			Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1);
			TestCFApplication.settle(2000);
			assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("猪福达升级啦！", shadowOf(shadowOf(nm).getNotification(221)).getContentTitle());
			Robolectric.buildActivity(MainTabActivity.class).setup();
			TestCFApplication.settle(1500);
			ShadowAlertDialog update = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("升级提示", update.getTitle().toString());
		} finally {
			// Restored in finally so that later tests see the usual zone even if an assertion
			// fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void syncFailureShowsTheRetryDialogAndRetrySyncs() throws Exception {
		// Port 1 refuses; a freed port may be taken meanwhile by a stand-in of another test run.
		CFApplication.self.setIpPort("127.0.0.1", 1);
		// Not marked synced, so building the main screen starts a sync. The refused port makes it
		// fail and show the failure dialog.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		TestCFApplication.settle(1500);
		ShadowAlertDialog failed = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("同步失败", failed.getTitle().toString());
		assertFalse(CFApplication.config.isSyned());
		// A retry while another sync waits on a server that doesn't answer leaves no progress dialog up.
		try (ServerSocket silent = new ServerSocket(0)) {
			CFApplication.self.setIpPort("127.0.0.1", silent.getLocalPort());
			// A sync toward the silent server is started first, so the retry click below lands
			// while that sync is still waiting.
			assertTrue(NetworkSynUtil.syn(null));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestCFApplication.settle(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		TestCFApplication.settle(1000);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		TestCFApplication.settle(1500);
		// The real backend is restored only after the new failure dialog is up, so the retry click
		// syncs against it.
		CFApplication.self.setIpPort("127.0.0.1", TestCFApplication.backend().port());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCFApplication.settle(2000);
		assertTrue(CFApplication.config.isSyned());
	}

	@Test
	public void syncCursorAsksOnlyForChangesAndAppliesDeletions() throws Exception {
		final boolean[] ok = new boolean[1];
		// The listener records the outcome of each run in the array, and the array is reset before
		// each run that is checked.
		NetworkSynUtil.OnSynedListener done = new NetworkSynUtil.OnSynedListener() {
			@Override
			public void onSyned(boolean success) {
				ok[0] = success;
			}
		};
		assertTrue(NetworkSynUtil.syn(done));
		TestCFApplication.settle(1500);
		assertTrue(ok[0]);
		long tags = CFApplication.daoSession.getInfoTagDao().count();
		// upTime is set one millisecond past now so that it is newer than anything the first sync
		// saw, and only this tag counts as changed.
		JSONObject tag = new JSONObject().put("id", 99).put("name", "猪病").put("upTime", System.currentTimeMillis() + 1);
		TestCFApplication.backend().state.table("tags").add(tag);
		ok[0] = false;
		NetworkSynUtil.syn(done);
		TestCFApplication.settle(1500);
		assertTrue(ok[0]);
		assertEquals(tags + 1, CFApplication.daoSession.getInfoTagDao().count());
		InfoTag stored = CFApplication.daoSession.getInfoTagDao().load(99L);
		assertEquals("猪病", stored.getName());
		// Renaming without raising upTime must not reach the device. The stored name staying
		// unchanged shows that the sync asks only for rows newer than its cursor.
		tag.put("name", "猪瘟");
		NetworkSynUtil.syn(done);
		TestCFApplication.settle(1500);
		// Clearing the session drops the cached entities, so the next load reads the database
		// rather than the object held from before.
		CFApplication.daoSession.clear();
		assertEquals("猪病", CFApplication.daoSession.getInfoTagDao().load(99L).getName());
		// The delete flag comes with a newer upTime, so this change is fetched and the tag row is
		// removed, bringing the count back to where it started.
		tag.put("delete", true).put("upTime", System.currentTimeMillis() + 1);
		NetworkSynUtil.syn(done);
		TestCFApplication.settle(1500);
		assertNull(CFApplication.daoSession.getInfoTagDao().load(99L));
		assertEquals(tags, CFApplication.daoSession.getInfoTagDao().count());
	}
}
