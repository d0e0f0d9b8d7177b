package com.talnodex.cloudfarmer.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.NumberPicker;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.AddMinusPigletActivity;
import com.talnodex.cloudfarmer.activity.AddMinusSowActivity;
import com.talnodex.cloudfarmer.activity.BenefitAnalyzeActivity;
import com.talnodex.cloudfarmer.activity.DeathActivity;
import com.talnodex.cloudfarmer.activity.EditFodderPriceAndWeightActivity;
import com.talnodex.cloudfarmer.activity.FatPigActivity;
import com.talnodex.cloudfarmer.activity.DeathEditActivity;
import com.talnodex.cloudfarmer.activity.FeedTodayUseActivity;
import com.talnodex.cloudfarmer.activity.HerdsAnalyzeActivity;
import com.talnodex.cloudfarmer.activity.IncreaceActivity;
import com.talnodex.cloudfarmer.activity.SeePigPriceActivity;
import com.talnodex.cloudfarmer.activity.PigFarmModifyActivity;
import com.talnodex.cloudfarmer.activity.PigfarmActivity;
import com.talnodex.cloudfarmer.activity.SlaughterActivity;
import com.talnodex.cloudfarmer.activity.UpdateBatchWeightActivity;
import com.talnodex.cloudfarmer.activity.WeekAnalysisActivity;
import com.talnodex.cloudfarmer.data.PigStockService;
import com.talnodex.cloudfarmer.activity.MapActivity;
import com.talnodex.cloudfarmer.activity.MySetting;
import com.talnodex.cloudfarmer.bean.GoldGetDao;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.bean.PigPrice;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.data.FeedService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


/** Professional farm mode, a logged-in farmer, the module switched to professional in MySetting. */
@RunWith(RobolectricTestRunner.class)
public class FarmProTest {

	@Before
	public void professional() {
		TestCFApplication.login("13900000003");
		// The start's sync, as SplashActivity runs it: the fodder dictionary among others.
		NetworkSynUtil.syn(null);
		TestCFApplication.settle(1500);
		Robolectric.buildActivity(MySetting.class).setup().get().findViewById(R.id.rdbtn_perfession).performClick();
		assertEquals(1, CFApplication.config.getFarmModule());
	}

	/** Sets the latest three-wheel picker to n (0-999), wheel by wheel, and confirms it. */
	static void pick(int n) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		int[] wheels = {R.id.number1, R.id.number2, R.id.number3};
		for (int k = 0; k < 3; k++) {
			NumberPicker w = (NumberPicker) d.findViewById(wheels[k]);
			int digit = n / (int) Math.pow(10, 2 - k) % 10;
			w.setValue(digit);
			Shadows.shadowOf(w).getOnValueChangeListener().onValueChange(w, 0, digit);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The intent of the screen that next() started last. */
	static Intent started;

	/** Starts the screen of class c that from has started, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i;
		while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
			started = i;
			if (i.getComponent().getClassName().equals(c.getName())) {
				return Robolectric.buildActivity(c, i).setup().get();
			}
		}
		throw new AssertionError(c.getSimpleName() + " not started");
	}

	/** The greeting's "去记一笔" records today's feeding; it is uploaded, and a fresh install downloads it. */
	@Test
	public void feedingIsRecordedUploadedAndDownloaded() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		FeedTodayUseActivity feed = next(map, FeedTodayUseActivity.class);
		feed.findViewById(R.id.tvFodderNum).performClick();
		pick(3);
		feed.findViewById(R.id.btnRecord).performClick();
		assertEquals("今日用药未填写完成", ShadowToast.getTextOfLatestToast());
		ViewGroup drugs = (ViewGroup) feed.findViewById(R.id.llUseMedication);
		for (int k = 0; k < drugs.getChildCount(); k++) {
			((EditText) drugs.getChildAt(k).findViewById(R.id.etMedicinePrice)).setText("1" + k);
		}
		feed.findViewById(R.id.btnRecord).performClick();
		TestCFApplication.settle(3000);
		long uid = CFApplication.config.getUserID();
		List<JSONObject> up = TestCFApplication.backend().state.table("pigFeed");
		assertEquals(1, up.size());
		assertEquals(21.0, up.get(0).getDouble("drugsExpense"), 0.001);
		JSONObject fodder = TestCFApplication.backend().state.table("pigFeedFodder").get(0);
		assertEquals(3, fodder.getInt("feedAmount"));
		assertEquals(up.get(0).getLong("id"), fodder.getLong("diaryID"));
		assertEquals(2, TestCFApplication.backend().state.table("pigFeedDrug").size());
		PigFeed local = CFApplication.daoSession.getPigFeedDao().loadAll().get(0);
		assertEquals(up.get(0).getLong("id"), (long) local.getServerId());
		// The same farmer on a phone without the rows gets them back from the sync.
		CFApplication.daoSession.getPigFeedDao().deleteAll();
		CFApplication.daoSession.getPigFeedFodderDao().deleteAll();
		CFApplication.daoSession.getPigFeedDrugDao().deleteAll();
		NetworkSynUtil.syn(null);
		TestCFApplication.settle(3000);
		PigFeed back = FeedService.getTodayFeed();
		assertEquals(21.0, back.getCostDrug(), 0.001);
		List<PigFeedFodder> fodders = FeedService.getFeedFodder(back);
		assertEquals(3, fodders.get(0).getFodderAmount());
		assertEquals("乳猪教槽料", fodders.get(0).getText());
		assertEquals(2, FeedService.getFeedDrug(back).size());
	}

	/** Closes the coin dialog that a save shows (its dismiss closes the screen). */
	static void coin() {
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The weekly dynamics from the radio; a purchase, a death and a sale change the batches and the weekly figures. */
	@Test
	public void purchaseDeathAndSaleShowInTheWeek() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ShadowAlertDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		((RadioButton) map.findViewById(R.id.rdbtn_fe_pig)).setChecked(true);
		DeathActivity week = next(map, DeathActivity.class);
		week.findViewById(R.id.death_ll).performClick();
		assertEquals("没有猪了，赶紧新增点吧", ShadowToast.getTextOfLatestToast());
		week.findViewById(R.id.increace_ll).performClick();
		IncreaceActivity buy = next(week, IncreaceActivity.class);
		buy.findViewById(R.id.ji_tv).performClick();
		assertEquals("请填写您购买了几头猪", ShadowToast.getTextOfLatestToast());
		type(buy, R.id.increace1_et, "10");
		type(buy, R.id.increace2_et, ".");
		type(buy, R.id.increace3_et, "12000");
		buy.findViewById(R.id.ji_tv).performClick();
		assertEquals("请填写平均每头多少公斤", ShadowToast.getTextOfLatestToast());
		type(buy, R.id.increace2_et, "95");
		buy.findViewById(R.id.ji_tv).performClick();
		coin();
		assertTrue(buy.isFinishing());
		week.findViewById(R.id.death_ll).performClick();
		DeathEditActivity death = next(week, DeathEditActivity.class);
		ListView rows = (ListView) death.findViewById(R.id.farmEdit_ll);
		Shadows.shadowOf(rows).populateItems();
		((SeekBar) rows.getChildAt(0).findViewById(R.id.batch_edit_sb)).setProgress(1);
		death.findViewById(R.id.sava_tv).performClick();
		coin();
		week.findViewById(R.id.slaughter_ll).performClick();
		SlaughterActivity sale = next(week, SlaughterActivity.class);
		((SeekBar) sale.findViewById(R.id.saughter_edit_sb)).setProgress(4);
		type(sale, R.id.saughter1_et, "400");
		sale.findViewById(R.id.saughter_bt).performClick();
		assertEquals("请填写每公斤多少钱", ShadowToast.getTextOfLatestToast());
		sale.findViewById(R.id.saughter2_et).performClick();
		pick(5);
		type(sale, R.id.saughter1_et, ".");
		sale.findViewById(R.id.saughter_bt).performClick();
		assertEquals("请填写一共卖了多少公斤", ShadowToast.getTextOfLatestToast());
		assertEquals(9, PigStockService.getBatchs().get(0).getStock());
		type(sale, R.id.saughter1_et, "400");
		sale.findViewById(R.id.saughter_bt).performClick();
		coin();
		assertEquals(5, PigStockService.getBatchs().get(0).getStock());
		week = Robolectric.buildActivity(DeathActivity.class).setup().get();
		assertEquals("1", ((TextView) week.findViewById(R.id.loss1_tv)).getText().toString());
		assertEquals("10", ((TextView) week.findViewById(R.id.loss2_tv)).getText().toString());
		assertEquals("4", ((TextView) week.findViewById(R.id.loss3_tv)).getText().toString());
		// Today's purchase raised from 10 to 12 after the sale adds 2 pigs to the 5 left.
		week.findViewById(R.id.increace_ll).performClick();
		buy = next(week, IncreaceActivity.class);
		type(buy, R.id.increace1_et, "12");
		buy.findViewById(R.id.ji_tv).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(7, PigStockService.getBatchs().get(0).getStock());
		// The saved death is already off the stock: its row offers the 8 before it, also once the slider moves.
		week.findViewById(R.id.death_ll).performClick();
		death = next(week, DeathEditActivity.class);
		rows = (ListView) death.findViewById(R.id.farmEdit_ll);
		Shadows.shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		((SeekBar) row.findViewById(R.id.batch_edit_sb)).setProgress(3);
		rows.getAdapter().getView(0, row, rows);
		assertEquals("8头", text(row.findViewById(R.id.Batch_num_tv)));
	}

	/** The farm profile from its own start: breed, 8 sows, 7 piglets and a batch of 6 fat pigs at 9 kg saved. */
	static void profile() {
		PigfarmActivity farm = Robolectric.buildActivity(PigfarmActivity.class).setup().get();
		farm.findViewById(R.id.modify_bt).performClick();
		PigFarmModifyActivity edit = next(farm, PigFarmModifyActivity.class);
		edit.findViewById(R.id.spiner_tv).performClick();
		ListView breeds = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		breeds.performItemClick(null, 1, 1);
		edit.findViewById(R.id.tvBatchNum).performClick();
		pick(6);
		edit.findViewById(R.id.right_name).performClick();
		assertEquals("批次平均体重未填写完成", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.tvBatchWeight).performClick();
		pick(9);
		edit.findViewById(R.id.pig_modify_pig_tv).performClick();
		pick(8);
		edit.findViewById(R.id.pig_modify_pig_piglet_tv).performClick();
		pick(7);
		// Typed sow rows keep their values, in their own rows, when a row is added or deleted.
		ViewGroup sowRows = (ViewGroup) edit.findViewById(R.id.farmPig_ll);
		((EditText) sowRows.getChildAt(0).findViewById(R.id.pig_child1_et)).setText("3");
		edit.findViewById(R.id.go_on_tv).performClick();
		((EditText) sowRows.getChildAt(1).findViewById(R.id.pig_child2_et)).setText("4");
		assertEquals("3", text(sowRows.getChildAt(0).findViewById(R.id.pig_child1_et)));
		sowRows.getChildAt(0).findViewById(R.id.delete_tv).performClick();
		assertEquals("4", text(sowRows.getChildAt(0).findViewById(R.id.pig_child2_et)));
		edit.findViewById(R.id.right_name).performClick();
		assertTrue(edit.isFinishing());
	}

	/** The farm profile sets the breed and the sows, which makes the farm a self-breeding one (type 2). */
	@Test
	public void farmProfileMakesASelfBreedingFarm() throws Exception {
		profile();
		uploaded(6, 9);
		assertEquals(2, CFApplication.config.getFarmType());
		PigfarmActivity farm = Robolectric.buildActivity(PigfarmActivity.class).setup().get();
		assertEquals("内三元", ((TextView) farm.findViewById(R.id.varieties_tv)).getText().toString());
		assertEquals("8", ((TextView) farm.findViewById(R.id.sow_num_tv)).getText().toString());
		assertEquals("6", ((TextView) farm.findViewById(R.id.nums_tv)).getText().toString());
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** On a self-breeding farm the radio opens the week's changes; sows, piglets and fat pigs recorded show in it. */
	@Test
	public void selfBreedingWeekRecordsSowsPigletsAndFatPigs() {
		profile();
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ShadowAlertDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		((RadioButton) map.findViewById(R.id.rdbtn_fe_pig)).setChecked(true);
		WeekAnalysisActivity week = next(map, WeekAnalysisActivity.class);
		week.findViewById(R.id.sow_ll).performClick();
		AddMinusSowActivity sows = next(week, AddMinusSowActivity.class);
		sows.findViewById(R.id.tvAddSow).performClick();
		pick(2);
		sows.findViewById(R.id.btnRecord).performClick();
		coin();
		week.findViewById(R.id.littlePig_ll).performClick();
		AddMinusPigletActivity piglets = next(week, AddMinusPigletActivity.class);
		piglets.findViewById(R.id.tvBirthPiglet).performClick();
		pick(5);
		((SeekBar) piglets.findViewById(R.id.sbJump)).setProgress(3);
		((SeekBar) piglets.findViewById(R.id.sbDead)).setProgress(1);
		piglets.findViewById(R.id.btnRecord).performClick();
		coin();
		week.findViewById(R.id.fatPig_ll).performClick();
		FatPigActivity fat = next(week, FatPigActivity.class);
		ListView rows = (ListView) fat.findViewById(R.id.farmEdit_ll);
		Shadows.shadowOf(rows).populateItems();
		((SeekBar) rows.getChildAt(0).findViewById(R.id.batch_edit_sb)).setProgress(2);
		fat.findViewById(R.id.saughter_bt).performClick();
		coin();
		week = Robolectric.buildActivity(WeekAnalysisActivity.class).setup().get();
		assertEquals("2", text(week, R.id.week1_tv));
		assertEquals("5", text(week, R.id.week5_tv));
		assertEquals("1", text(week, R.id.week6_tv));
		assertEquals("3", text(week, R.id.week7_tv));
		assertEquals("3", text(week, R.id.week9_tv));
		assertEquals("2", text(week, R.id.week10_tv));
	}

	/** A new batch's change, as uploaded, is measured from 0: its pigs and its weight. */
	static void uploaded(int pigs, double kg) throws Exception {
		TestCFApplication.settle(2000);
		JSONObject add = TestCFApplication.backend().state.table("pigAdd").get(0);
		assertEquals(pigs, add.getInt("pigNum"));
		assertEquals(kg, add.getDouble("avgWeightChange"), 0.001);
	}

	/** Hands the result of the screen that next() started last back to from, as the system does when it closes. */
	static void result(Activity from, Activity closed) {
		Shadows.shadowOf(from).receiveResult(started, Shadows.shadowOf(closed).getResultCode(), null);
	}

	/** The benefit screen from the farm tab; a batch edited, a fodder price set, the day's feeding and its profit shown. */
	@Test
	public void benefitShowsTheDaysProfitAfterBatchAndFeeding() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ShadowAlertDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		BenefitAnalyzeActivity benefit = next(map, BenefitAnalyzeActivity.class);
		benefit.findViewById(R.id.btnUpdateWeight).performClick();
		UpdateBatchWeightActivity batches = next(benefit, UpdateBatchWeightActivity.class);
		batches.findViewById(R.id.tvBatchNum).performClick();
		pick(9);
		batches.findViewById(R.id.btnSave).performClick();
		assertEquals("批次平均体重未填写完成", ShadowToast.getTextOfLatestToast());
		batches.findViewById(R.id.tvBatchWeight).performClick();
		pick(9);
		batches.findViewById(R.id.btnSave).performClick();
		coin();
		result(benefit, batches);
		uploaded(9, 9);
		ViewGroup rows = (ViewGroup) benefit.findViewById(R.id.llBatchItems);
		assertEquals("9头", text(rows.getChildAt(0).findViewById(R.id.tvBatchNum)));
		benefit.findViewById(R.id.btnUpdate).performClick();
		FeedTodayUseActivity feed = next(benefit, FeedTodayUseActivity.class);
		Intent feedIntent = started;
		feed.findViewById(R.id.tvUpdatePrice).performClick();
		EditFodderPriceAndWeightActivity prices = next(feed, EditFodderPriceAndWeightActivity.class);
		prices.findViewById(R.id.tvFodderPrice).performClick();
		pick(5);
		prices.finish();
		result(feed, prices);
		assertTrue(text(feed.findViewById(R.id.tvPriceWeight)).startsWith("5.0元/包"));
		feed.findViewById(R.id.tvFodderNum).performClick();
		pick(2);
		ViewGroup drugs = (ViewGroup) feed.findViewById(R.id.llUseMedication);
		for (int k = 0; k < drugs.getChildCount(); k++) {
			((EditText) drugs.getChildAt(k).findViewById(R.id.etMedicinePrice)).setText("0");
		}
		feed.findViewById(R.id.btnRecord).performClick();
		coin();
		started = feedIntent;
		result(benefit, feed);
		// 9 pigs at 9 kg gain 0.3 kg each: 2.7 kg at the fallback 15.6 yuan/kg, less 2 bags at 5 yuan.
		assertEquals("32.12 元", text(benefit.findViewById(R.id.tvBenifit)));
		assertEquals("今日收益", text(benefit.findViewById(R.id.tvBenifitTitle)));
	}

	/** The herd screen from the radio; a batch of 93 kg entered from it is 10 days from sale; the pig price page opens. */
	@Test
	public void herdsShowTheDaysToSale() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ShadowAlertDialog.getLatestDialog().dismiss();
		// The map's farm sync done: data.json's two farms near 13900000003 (180 and 60 fat pigs) both have more than his 0.
		TestCFApplication.settle(1500);
		((RadioButton) map.findViewById(R.id.rdbtn_little_pig)).setChecked(true);
		HerdsAnalyzeActivity herds = next(map, HerdsAnalyzeActivity.class);
		assertTrue(text(herds, R.id.tvHogHerdsInfo).endsWith("最近没有猪出栏。"));
		assertEquals("现在有 0 头猪，超过了附近 0 位养殖户，获得 二星 牧场主称号！", text(herds, R.id.tvHerdsInfo));
		herds.findViewById(R.id.btnUpdate).performClick();
		UpdateBatchWeightActivity batches = next(herds, UpdateBatchWeightActivity.class);
		batches.findViewById(R.id.tvBatchNum).performClick();
		pick(12);
		batches.findViewById(R.id.tvBatchWeight).performClick();
		pick(93);
		batches.findViewById(R.id.btnSave).performClick();
		coin();
		result(herds, batches);
		assertTrue(text(herds, R.id.tvHogHerdsInfo).endsWith("12头肥猪还有10天就要出栏了 ，找好猪经纪了吗？"));
		herds.findViewById(R.id.btnSeePrice).performClick();
		assertEquals(SeePigPriceActivity.class.getName(), Shadows.shadowOf(herds).getNextStartedActivity().getComponent().getClassName());
		// The upload the save started ends here, not in the next test's fresh app.
		TestCFApplication.settle(1500);
	}

	/** A new fat batch of n pigs at kg, saved as a batch edit does. */
	static PigBatch batch(int n, double kg) {
		PigBatch b = new PigBatch();
		b.setPigAgeType(1);
		b.setAvgWeight(kg);
		b.setStock(0);
		PigAdd a = new PigAdd();
		a.setPigNum(n);
		PigAddMinusService.savePigAdd(new ArrayList<>(Collections.singletonList(new ValuePair<>(b, a))), 6);
		return b;
	}

	static double profit(double fodderPrice) {
		PigFeedFodder f = new PigFeedFodder();
		f.setCode("dict_fatten_type_1");
		f.setFodderPrice(Integer.valueOf((int) fodderPrice));
		f.setFodderAmount(1);
		PigFeed feed = new PigFeed();
		FeedService.saveFeedRecord(feed, new ArrayList<>(Collections.singletonList(f)), new ArrayList<PigFeedDrug>());
		return feed.getProfit();
	}

	/** Profit of a day: the herd's gain at the newest pig price of the farmer, else at 15.6 yuan/kg, less the costs. */
	@Test
	public void profitUsesThePigPriceOrTheFallback() {
		batch(10, 9);
		assertEquals(10 * 0.3 * 15.6 - 4, profit(4), 0.001);
		PigPrice price = new PigPrice();
		price.setUid(CFApplication.config.getUserID());
		price.setPriceDate(new Date());
		price.setNearByAvgPrice(20);
		CFApplication.daoSession.getPigPriceDao().insert(price);
		assertEquals(10 * 0.3 * 20 - 4, profit(4), 0.001);
	}

	/** A coin reason pays once a day, an order's coins once: the second save shows no coin dialog and closes at once. */
	@Test
	public void oneCoinAwardADayPerReason() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] closed = {0};
		DialogInterface.OnDismissListener count = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				closed[0]++;
			}
		};
		CoinService.addCoin(102, a, count);
		ShadowLooper.idleMainLooper();
		assertEquals(0, closed[0]);
		coin();
		CoinService.addCoin(102, a, count);
		ShadowLooper.idleMainLooper();
		assertEquals(2, closed[0]);
		CoinService.addCoin(103, a, count);
		ShadowLooper.idleMainLooper();
		assertEquals(2, closed[0]);
		assertEquals(1, CFApplication.daoSession.getGoldGetDao().queryBuilder().where(GoldGetDao.Properties.Reson.eq(102)).count());
		// An order's rating pays once.
		CoinService.addCoinByDayMore(1001, "FarmProTest-1", a, count);
		coin();
		CoinService.addCoinByDayMore(1001, "FarmProTest-1", a, count);
		ShadowLooper.idleMainLooper();
		assertEquals(4, closed[0]);
		assertEquals(1, CFApplication.daoSession.getGoldGetDao().queryBuilder().where(GoldGetDao.Properties.Reson.eq(1001)).count());
	}

	/** New and deleted batches and their changes go up; a phone without them gets them back, the deleted one as deleted. */
	@Test
	public void batchesGoUpAndComeBack() throws Exception {
		PigBatch kept = batch(10, 30);
		PigBatch gone = batch(5, 60);
		PigAddMinusService.deletePigBatch(Collections.singletonList(gone));
		// Each save starts an upload; one started while another runs is dropped, so the last changes wait for the next.
		TestCFApplication.settle(2000);
		NetworkSynUtil.upLoad();
		TestCFApplication.settle(2000);
		List<JSONObject> up = TestCFApplication.backend().state.table("pigBatch");
		assertEquals(2, up.size());
		JSONObject add = TestCFApplication.backend().state.table("pigAdd").get(0);
		assertEquals((long) CFApplication.daoSession.getPigBatchDao().load(kept.getId()).getServerId(), add.getLong("batchId"));
		CFApplication.daoSession.getPigBatchDao().deleteAll();
		NetworkSynUtil.syn(null);
		TestCFApplication.settle(2000);
		List<PigBatch> back = PigStockService.getBatchs();
		assertEquals(1, back.size());
		assertEquals(10, back.get(0).getStock());
		assertEquals(30, back.get(0).getAvgWeight(), 0.001);
		assertEquals(2, CFApplication.daoSession.getPigBatchDao().count());
	}
}
