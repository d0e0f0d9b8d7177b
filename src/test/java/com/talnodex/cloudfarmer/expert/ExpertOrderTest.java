/*
 * Plays expert-service orders from both sides in one app process, switching user by logging in
 * again through the real login screen. Each step is checked against the order's row in the
 * backend's ddOrder table, read with lastOrder. tab2 builds a user's services tab with a faked
 * location and geocoder. accepted drives a call until the expert is chosen and keeps the started
 * screens' intents in follow and serve. The static controllers and activities are shared between
 * these helpers and the tests. idle advances the looper clock so timed polls fire.
 */
package com.talnodex.cloudfarmer.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.app.Activity;
import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowToast;
import com.talnodex.cloudfarmer.activity.service.expert.ProcessingOrderDetail;
import com.talnodex.cloudfarmer.activity.service.farmers.FarmerOrderActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.ChooseExpertActivity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowAlertDialog;
import com.talnodex.cloudfarmer.activity.service.expert.MyHistoryOrder;
import com.talnodex.cloudfarmer.activity.service.expert.MyCompletedHistoryOrderActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.ExpertDetailActivity;
import android.view.ViewGroup;
import android.widget.RatingBar;
import com.talnodex.cloudfarmer.activity.service.expert.ExpertOrderRateActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyBenefitListActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyOrderListActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyRateListActivity;
import com.talnodex.cloudfarmer.activity.MyCompletedOrderActivity;
import com.talnodex.cloudfarmer.activity.MyCancelledOrderActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyCancleHistoryOrderActivity;
import org.robolectric.shadows.ShadowDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.Geo;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.MediaScanner;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.service.ServicesActivity;
import com.talnodex.cloudfarmer.service.dd.ServiceFarmers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The expert service through the real screens: a farmer (13900000003) and an expert (13900000001) on one order. */
@RunWith(RobolectricTestRunner.class)
public class ExpertOrderTest {
	/**
	 * Both accounts log in through TestCFApplication.login, which throws if the app is not logged
	 * in after the code check.
	 */
	static final String FARMER = "13900000003", EXPERT = "13900000001";
	/**
	 * Built once per application. tab2 drops it when its application is no longer the current one,
	 * and rebuilds it from the first started ServiceFarmers intent.
	 */
	static ServiceController<ServiceFarmers> farmerService;
	/**
	 * The latest controllers made by tab2. Tests pause the tab or send the main screen a new
	 * intent through them.
	 */
	static ActivityController<ServicesActivity> tabController;
	static ActivityController<MainTabActivity> mainController;

	/**
	 * tab is the farmer's services tab and ex the expert's, as last built by tab2.
	 */
	static ServicesActivity tab, ex;
	/**
	 * follow is the intent the farmer's side starts once the expert is chosen, and serve the one
	 * the expert's side starts. Tests build FarmerOrderActivity and ProcessingOrderDetail from
	 * them.
	 */
	static Intent follow, serve;

	/** The farmer calls, the expert starts taking orders and grabs the call, the farmer's service chooses him. */
	static void accepted() throws Exception {
		tab = tab2(FARMER);
		tab.findViewById(R.id.text_call_expert).performClick();
		TestCFApplication.settle(1500);
		// Calling an expert creates a new order at stage 1.
		assertEquals(1, lastOrder().getInt("stage"));
		ex = tab2(EXPERT);
		Button service = (Button) ex.findViewById(R.id.btn_service);
		// The service button toggles taking orders, so it is clicked only when it offers to start;
		// an expert already taking orders is not switched off.
		if (service.getText().toString().equals("开始接单")) service.performClick();
		idle(6000);
		ListView calls = (ListView) ex.findViewById(R.id.listView);
		assertEquals("100公里内已为您搜索到1个呼叫", ((TextView) ex.findViewById(R.id.tv_status)).getText().toString());
		// Clicking row 0 grabs the call, which moves the order to stage 2.
		calls.performItemClick(calls.getChildAt(0), 0, 0);
		idle(1000);
		assertEquals(2, lastOrder().getInt("stage"));
		// The farmer's service sees the grab (login broadcast), fetches the one grabber 6 s later and chooses him.
		TestCFApplication.login(FARMER);
		// The 7 s step covers the delayed fetch, and the next 2 s cover the choose request, so
		// stage 3 is seen.
		idle(7000);
		idle(2000);
		assertEquals(3, lastOrder().getInt("stage"));
		// The order screen started by the farmer's service is recorded on the application, not on
		// an activity.
		follow = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The expert's wait dialog polls the stage every 15 s and opens the order once chosen.
		TestCFApplication.login(EXPERT);
		// One poll period plus margin, then 2 s for the reply, before the order screen the dialog
		// started is read.
		idle(16000);
		idle(2000);
		serve = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Both experts grab; the farmer chooses the farther one from the list, a second choice is refused, then he cancels the order. */
	@Test
	public void farmerChoosesAmongGrabbersOnceAndCancels() throws Exception {
		tab = tab2(FARMER);
		tab.findViewById(R.id.text_call_expert).performClick();
		TestCFApplication.settle(1500);
		// Both experts list the call while it is still calling, then each grabs it.
		ServicesActivity[] experts = new ServicesActivity[2];
		// The second expert is the one tab2 places farther north.
		String[] mobiles = {EXPERT, "13900000004"};
		for (int i = 0; i < 2; i++) {
			experts[i] = tab2(mobiles[i]);
			Button service = (Button) experts[i].findViewById(R.id.btn_service);
			if (service.getText().toString().equals("开始接单")) service.performClick();
			idle(6000);
		}
		// Grabs run in reverse order, so the farther expert grabs first. Each login first makes
		// that expert the current user before his list row is clicked.
		for (int i = 1; i >= 0; i--) {
			TestCFApplication.login(mobiles[i]);
			((ListView) experts[i].findViewById(R.id.listView)).performItemClick(null, 0, 0);
			idle(1000);
		}
		// Both grabs are on the order.
		assertEquals(2, lastOrder().getJSONArray("grabbers").length());
		TestCFApplication.login(FARMER);
		idle(7000);
		idle(1500);
		// This time the farmer's service starts the chooser from the farmer's tab activity.
		ChooseExpertActivity choose = Robolectric.buildActivity(ChooseExpertActivity.class, Shadows.shadowOf(tab).getNextStartedActivity()).setup().get();
		idle(1500);
		ListView rows = (ListView) choose.findViewById(R.id.list);
		// Row 1 must be the farther expert, the one chosen next.
		assertEquals("赵专家", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_expert_name)).getText().toString());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_choose).performClick();
		idle(1500);
		assertEquals(3, lastOrder().getInt("stage"));
		// A second choice, of row 0, is refused with a toast. expertId stays on the first choice.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_choose).performClick();
		idle(1500);
		assertEquals("该专家已取消订单", ShadowToast.getTextOfLatestToast());
		assertEquals(TestCFApplication.backend().state.userByMobile("13900000004").uid, lastOrder().getLong("expertId"));
		// The chooser then opens the order screen, which names the chosen expert.
		FarmerOrderActivity f = Robolectric.buildActivity(FarmerOrderActivity.class, Shadows.shadowOf(choose).getNextStartedActivity()).setup().get();
		idle(1500);
		assertEquals("赵专家", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
		f.findViewById(R.id.right_name).performClick();
		// In the cancel dialog, reason row 0 is picked and confirmed. Stage 9 is a cancelled
		// order.
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		d.findViewById(R.id.tv_confirm).performClick();
		idle(1500);
		assertEquals(9, lastOrder().getInt("stage"));
		assertEquals("已取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expertCancelsAcceptedOrder() throws Exception {
		accepted();
		// The server here lists calls to a paused expert too.
		int[] polls = {0};
		// Every call-list poll is counted and answered with an empty list, so the counter shows
		// whether polling goes on after the pause below.
		TestCFApplication.backend().onUser("/didiExpert/getAllCalls.do", (s, q, r) -> {
			polls[0]++;
			return new JSONObject().put("result", 0).put("data", new JSONArray());
		});
		ProcessingOrderDetail p = Robolectric.buildActivity(ProcessingOrderDetail.class, serve).setup().get();
		idle(2000);
		p.findViewById(R.id.right_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView reasons = (ListView) d.findViewById(R.id.listView);
		// Reason index 1 is picked. The same index of cancel_order_reason is what both sides must
		// show later.
		reasons.performItemClick(null, 1, 0);
		d.findViewById(R.id.tv_confirm).performClick();
		idle(1500);
		assertEquals(9, lastOrder().getInt("stage"));
		String reason = p.getResources().getStringArray(R.array.cancel_order_reason)[1];
		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class, open(ex, R.id.rl_my_order)).setup().get();
		idle(1500);
		((ListView) orders.findViewById(R.id.order_lv)).performItemClick(null, 1, 0);
		MyCancelledOrderActivity mine = Robolectric.buildActivity(MyCancelledOrderActivity.class, Shadows.shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("订单已被您取消", ((TextView) mine.findViewById(R.id.tv_cancel_executor)).getText().toString());
		assertEquals("您的反馈：" + reason, ((TextView) mine.findViewById(R.id.tv_cancel_reason)).getText().toString());
		// The expert stops taking orders, and a fresh start of tab 2 still offers to start.
		Button service = (Button) ex.findViewById(R.id.btn_service);
		// Clicking while taking orders stops it. A tab built afresh afterwards shows the start
		// label too, so the stopped state persists.
		service.performClick();
		idle(1000);
		assertEquals("开始接单", service.getText().toString());
		assertEquals("开始接单", ((Button) tab2(EXPERT).findViewById(R.id.btn_service)).getText().toString());
		// Taking orders again, the expert leaves the screen while a poll is on its way: no more polls.
		int before = polls[0];
		// tabController is now the tab just built for the expert, and this click starts taking
		// orders again.
		tabController.get().findViewById(R.id.btn_service).performClick();
		idle(1000);
		// 5 s more of looper clock without a real-time wait, so the pause below comes while a
		// poll's reply may still be pending.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		tabController.pause();
		idle(6000);
		int paused = polls[0];
		// Polls may still land around the pause (paused > before), but six more seconds must add
		// none.
		assertTrue(paused > before);
		idle(6000);
		assertEquals(paused, polls[0]);
		// The farmer's history shows it cancelled by the expert, with the reason.
		TestCFApplication.login(FARMER);
		// The farmer's history opens from the tools icon. Position 1 leads to the cancelled-order
		// screen, which names the expert and his reason.
		MyHistoryOrder history = Robolectric.buildActivity(MyHistoryOrder.class, open(tab, R.id.iv_tools)).setup().get();
		idle(1500);
		((ListView) history.findViewById(R.id.order_lv)).performItemClick(null, 1, 0);
		MyCancleHistoryOrderActivity past = Robolectric.buildActivity(MyCancleHistoryOrderActivity.class, Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
		idle(1500);
		assertEquals("订单已被王专家取消", ((TextView) past.findViewById(R.id.cancel_executor)).getText().toString());
		assertEquals("王专家的反馈：" + reason, ((TextView) past.findViewById(R.id.tv_cancel_reason)).getText().toString());
	}

	@Test
	public void oneOrderAcrossBothSides() throws Exception {
		accepted();
		ProcessingOrderDetail p = Robolectric.buildActivity(ProcessingOrderDetail.class, serve).setup().get();
		idle(2000);
		Button go = (Button) p.findViewById(R.id.btn_arrived);
		// The same button is clicked twice, and each click moves the order one stage: first 4,
		// then 5.
		go.performClick();
		idle(1000);
		assertEquals(4, lastOrder().getInt("stage"));
		go.performClick();
		idle(1000);
		assertEquals(5, lastOrder().getInt("stage"));
		((TextView) p.findViewById(R.id.tv_check_num)).setText("10");
		((TextView) p.findViewById(R.id.tv_pregnant_num)).setText("12");
		// A 40x30 JPEG is written to MediaScanner.scanned before the camera result is delivered,
		// so a photo file exists when the activity handles it.
		MediaScanner.install();
		p.findViewById(R.id.iv_take_photo).performClick();
		Intent cam = Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(MediaScanner.scanned));
		Shadows.shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
		p.findViewById(R.id.tv_confirm).performClick();
		// 12 pregnant out of 10 checked is refused with a toast. 8 is then accepted and moves the
		// order to stage 6.
		assertEquals("怀孕数不能大于检测数", ShadowToast.getTextOfLatestToast());
		((TextView) p.findViewById(R.id.tv_pregnant_num)).setText("8");
		p.findViewById(R.id.tv_confirm).performClick();
		idle(3000);
		assertEquals(6, lastOrder().getInt("stage"));
		// The farmer's service polls the stage every 60 s; the order screen shows the counts, he confirms and rates.
		TestCFApplication.login(FARMER);
		FarmerOrderActivity f = Robolectric.buildActivity(FarmerOrderActivity.class, follow).setup().get();
		// 61 s goes just past one poll period, and the next 2 s let its reply fill the counts on
		// screen.
		idle(61000);
		idle(2000);
		assertEquals("王专家", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("10", ((TextView) f.findViewById(R.id.tv_detection)).getText().toString());
		assertEquals("8", ((TextView) f.findViewById(R.id.tv_pregnancy)).getText().toString());
		// The head icon's intent is kept. After rating, the profile it opens must count one
		// service and show the chosen label.
		Intent profile = open(f, R.id.iv_head);
		f.findViewById(R.id.btn_next).performClick();
		idle(2000);
		assertEquals(7, lastOrder().getInt("stage"));
		// Back on tab 2 the unrated order is offered for rating.
		ServicesActivity again = tab2(FARMER);
		// Opening the tab again with an order at stage 7 shows a prompt counting one unrated
		// order. Its positive button opens the rating screen.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您有1个订单未评价", Shadows.shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ExpertOrderRateActivity rate = Robolectric.buildActivity(ExpertOrderRateActivity.class, Shadows.shadowOf(again).getNextStartedActivity()).setup().get();
		idle(2000);
		((RatingBar) rate.findViewById(R.id.tv_starnum)).setRating(5);
		ViewGroup labels = (ViewGroup) rate.findViewById(R.id.gridview_choose);
		// Label child 1 is chosen. The expert's profile later shows it first among his labels.
		labels.getChildAt(1).performClick();
		((TextView) rate.findViewById(R.id.add_feed_content)).setText("非常专业");
		rate.findViewById(R.id.bt_tijiao).performClick();
		idle(2000);
		assertEquals(8, lastOrder().getInt("stage"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// History lists it as done, with its counts; the expert's profile counts the service and the label.
		MyHistoryOrder history = Robolectric.buildActivity(MyHistoryOrder.class, open(again, R.id.iv_tools)).setup().get();
		idle(1500);
		ListView h = (ListView) history.findViewById(R.id.order_lv);
		h.performItemClick(null, 1, 0);
		MyCompletedHistoryOrderActivity past = Robolectric.buildActivity(MyCompletedHistoryOrderActivity.class, Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
		idle(1500);
		assertEquals("8", ((TextView) past.findViewById(R.id.tv_pregnancy)).getText().toString());
		ExpertDetailActivity expert = Robolectric.buildActivity(ExpertDetailActivity.class, profile).setup().get();
		idle(1500);
		assertEquals("1", ((TextView) expert.findViewById(R.id.tv_service_times_content)).getText().toString());
		ViewGroup marks = (ViewGroup) expert.findViewById(R.id.gridview_choose);
		assertEquals("技术专业", ((TextView) marks.getChildAt(0).findViewById(R.id.tv_evaluate_content)).getText().toString());
		// "返回首页" goes back to the running main screen (singleTask), which selects the services tab.
		Context app = RuntimeEnvironment.getApplication();
		// The main screen's launch mode must be singleTask, because the home intent is then
		// delivered with newIntent to the running controller instead of building a new activity.
		assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainTabActivity.class), 0).launchMode);
		mainController.newIntent(open(expert, R.id.ib_index_page));
		// Tab index 2 is the services tab.
		assertEquals(2, mainController.get().getTabHost().getCurrentTab());
		// The expert's income, orders and ratings list it.
		TestCFApplication.login(EXPERT);
		// The single finished order shows as +70.00 income. The amount comes from the backend's
		// data.
		assertEquals("+70.00元", row(ex, R.id.rl_my_profit, MyBenefitListActivity.class, R.id.benefit_lv, R.id.benefit_content_tv));
		assertEquals("非常专业", row(ex, R.id.rl_my_equally, MyRateListActivity.class, R.id.rate_lv, R.id.comment_content_tv));
		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class, open(ex, R.id.rl_my_order)).setup().get();
		idle(1500);
		ListView l = (ListView) orders.findViewById(R.id.order_lv);
		// Position 1 of the expert's order list opens the completed-order screen, which shows the
		// checked count of 10.
		l.performItemClick(l.getChildAt(1), 1, 0);
		MyCompletedOrderActivity done = Robolectric.buildActivity(MyCompletedOrderActivity.class, Shadows.shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("10", ((TextView) done.findViewById(R.id.tv_total_pig_num)).getText().toString());
	}

	/**
	 * Clicks the view and returns the intent that click started, or null if none.
	 * getNextStartedActivity takes the intent off the queue, so the next read sees a later start.
	 */
	static Intent open(Activity from, int id) {
		from.findViewById(id).performClick();
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/** Opens a list screen from the expert's dashboard row and returns the first row's text view. */
	static String row(Activity from, int id, Class<? extends Activity> c, int list, int text) {
		// The list screen is built from the intent that the dashboard row started.
		Activity a = Robolectric.buildActivity(c, open(from, id)).setup().get();
		idle(1500);
		ListView l = (ListView) a.findViewById(list);
		return ((TextView) l.getChildAt(1).findViewById(text)).getText().toString();
	}

	/** Runs the main looper's clock on by ms and lets network replies arrive. */
	static void idle(long ms) {
		// Runs every post due within ms of looper time, such as poll timers, then waits 1.5 s of
		// real time for pool-thread replies. For example, idle(6000) fires what falls due in the
		// next 6 s and then settles.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		TestCFApplication.settle(1500);
	}

	/** Logs in, gives a GPS fix and address, starts MainTabActivity and its tab 2 (ServicesActivity) as the TabActivity hosts it. */
	static ServicesActivity tab2(String mobile) throws Exception {
		TestCFApplication.login(mobile);
		// A controller from an earlier test's application is dropped, so the service below is
		// built for this app.
		if (farmerService != null && farmerService.get().getApplication() != RuntimeEnvironment.getApplication()) farmerService = null;
		Context app = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("山东省");
		a.setLocality("济南市");
		a.setSubLocality("历城区");
		a.setAddressLine(0, "山东省济南市历城区王家庄猪场");
		a.setFeatureName("王家庄猪场");
		a.setLatitude(36.651);
		a.setLongitude(117.002);
		// Any geocoder lookup returns this one farm address, whatever coordinates are asked.
		Shadows.shadowOf(Geo.get(app)).setFromLocation(Collections.singletonList(a));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		// 赵专家 (13900000004) works farther from the farm than the others.
		l.setLatitude(mobile.equals("13900000004") ? 36.7 : 36.65);
		l.setLongitude(117.0);
		l.setTime(System.currentTimeMillis());
		// The fix carries the current wall time and elapsed time, so it reads as recent.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Shadows.shadowOf(lm).simulateLocation(l);
		mainController = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = mainController.get();
		// Only the first ServiceFarmers start is built. Binding to that component is routed to its
		// binder, so activities that bind share this instance.
		for (Intent started : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) if (started.getComponent().getClassName().equals(ServiceFarmers.class.getName()) && farmerService == null) {
			farmerService = Robolectric.buildService(ServiceFarmers.class, started).create().startCommand(0, 1);
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(app, ServiceFarmers.class), farmerService.get().onBind(started));
		}
		ActivityController<ServicesActivity> c = Robolectric.buildActivity(ServicesActivity.class, new Intent(main, ServicesActivity.class));
		// MainTabActivity is set as the parent before setup, as the tab host would make it.
		Shadows.shadowOf(c.get()).setParent(main);
		c.setup();
		tabController = c;
		TestCFApplication.settle(2000);
		// The fix is given again after the screens are up, so listeners registered during setup
		// also receive it.
		Shadows.shadowOf(lm).simulateLocation(l);
		TestCFApplication.settle(1500);
		return c.get();
	}

	/**
	 * The order under test is the last row of the backend's ddOrder table. get throws if the table
	 * is empty.
	 */
	static JSONObject lastOrder() {
		List<JSONObject> t = TestCFApplication.backend().state.table("ddOrder");
		return t.get(t.size() - 1);
	}
}
