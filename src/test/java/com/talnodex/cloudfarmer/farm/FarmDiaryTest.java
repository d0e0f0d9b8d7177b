/*
 * Tests of the daily diary screen that the map opens, of its history list, of the sow count and of
 * downloading diaries in the sync. Most tests open the map through FarmMapTest.openMap, which logs
 * in a farmer, and then open the diary from it. They type into the diary fields and save, wait
 * with TestCFApplication.settle so that the save and its upload finish, and then compare the local
 * greenDAO row with the matching row in the backend's pigDiary table. SowCalendarTest.mate adds
 * matings, which set a floor under the sow count. runStep drives a single sync download on its
 * own.
 */
package com.talnodex.cloudfarmer.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.MapActivity;
import com.talnodex.cloudfarmer.activity.SimpleDiaryActivity;
import com.talnodex.cloudfarmer.activity.SimpleDiaryListActivity;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PigDiaryDao;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.data.sync.SyncDiary;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The daily diary, its history and the sow count kept with the server. */
@RunWith(RobolectricTestRunner.class)
public class FarmDiaryTest {

	/** The diary screen as the map's "纠错" button opens it. */
	private static SimpleDiaryActivity openDiary(MapActivity map) {
		// The map's button only starts the diary; the started intent is popped and used to build
		// the diary activity, so that the activity receives its extras.
		map.findViewById(R.id.btn_check_error).performClick();
		Intent i = Shadows.shadowOf(map).getNextStartedActivity();
		return Robolectric.buildActivity(SimpleDiaryActivity.class, i).setup().get();
	}

	private static void type(SimpleDiaryActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Scans the backend's pigDiary rows in order and returns the first one whose id matches; it
	 * returns null when none does, and callers then fail on that null.
	 */
	private static JSONObject serverDiary(long serverId) throws Exception {
		for (JSONObject o : TestCFApplication.backend().state.table("pigDiary")) {
			if (o.getLong("id") == serverId) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The user id comes from the application config, so it is only meaningful after a login.
	 */
	private static long uid() {
		return CFApplication.config.getUserID();
	}

	@Test
	public void diaryIsCheckedSavedUploadedAndRewarded() throws Exception {
		MapActivity map = FarmMapTest.openMap().get();
		// A GPS fix is given to the map before the diary is opened.
		FarmMapTest.fix();
		SimpleDiaryActivity a = openDiary(map);
		// Saving with no field filled is refused with a toast, and no diary is written.
		a.findViewById(R.id.diary_bt).performClick();
		assertEquals("请至少记录一项", ShadowToast.getTextOfLatestToast());

		// As the asserts below show, tv1, tv3 and tv6 become the server row's pigSowStock,
		// pigFatStock and fodder.
		type(a, R.id.tv1, "30");
		type(a, R.id.tv3, "100");
		type(a, R.id.tv6, "5");
		a.findViewById(R.id.diary_bt).performClick();
		// The wait lets the save and the upload that follows it finish before the backend is read.
		TestCFApplication.settle(1500);
		PigDiary d = SimpleDiaryService.getLastTodayDiary();
		// The local diary's server id is what links it to the uploaded backend row.
		JSONObject up = serverDiary(d.getServerId());
		assertEquals(uid(), up.getLong("uid"));
		assertEquals(30, up.getInt("pigSowStock"));
		assertEquals(100, up.getInt("pigFatStock"));
		assertEquals(5, up.getInt("fodder"));
		// The sow count is also kept in a preference whose key ends in the user id, so each user
		// on the phone has their own value.
		assertEquals(30, SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + uid()));

		// The coin dialog closes the screen.
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the coin dialog is what finishes the diary screen.
		TestCFApplication.settle(100);
		assertTrue(a.isFinishing());
	}

	@Test
	public void oneDiaryPerDayAndSowsRaisedToTheMatingCount() throws Exception {
		MapActivity map = FarmMapTest.openMap().get();
		// Twelve matings dated today make 12 the least sow count a diary may hold.
		SowCalendarTest.mate(12, new java.util.Date());
		SimpleDiaryActivity a = openDiary(map);
		type(a, R.id.tv1, "10");
		a.findViewById(R.id.diary_bt).performClick();
		// Typing 10 sows, below the 12 matings, makes the save raise the value to 12 and show this
		// toast.
		assertEquals("母猪存栏不能小于现已配种，已为您自动纠错。", ShadowToast.getTextOfLatestToast());
		TestCFApplication.settle(1500);
		long serverId = SimpleDiaryService.getLastTodayDiary().getServerId();

		assertEquals(12, serverDiary(serverId).getInt("pigSowStock"));

		// The same day again updates that diary, kept with its server id for the next upload.
		a = openDiary(map);
		// A second opening on the same day is prefilled from today's diary, so tv1 shows the
		// corrected 12.
		assertEquals("12", ((EditText) a.findViewById(R.id.tv1)).getText().toString());
		type(a, R.id.tv2, "40");
		a.findViewById(R.id.diary_bt).performClick();
		// The count stays at 1 because the same-day save updates the existing row instead of
		// inserting a new one.
		assertEquals(1, SimpleDiaryService.getCount());
		PigDiary d = SimpleDiaryService.getLastTodayDiary();
		assertEquals(serverId, (long) d.getServerId());
		assertEquals(40, (int) d.getPigLittleStock());

		// Leaving an entry asks first.
		a = openDiary(map);
		// Going back with an entry open asks for confirmation, and the positive button closes the
		// screen.
		a.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定放弃录入的数据?", Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCFApplication.settle(100);
		assertTrue(a.isFinishing());
	}

	@Test
	public void historyListsEarlierDiariesAndOpensOneReadOnly() throws Exception {
		MapActivity map = FarmMapTest.openMap().get();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -2);
		PigDiary old = new PigDiary();
		old.setUid(uid());
		old.setCreateAt(day.getTime());
		old.setPigSowStock(25);
		old.setPigFatStock(90);
		// The diary is inserted straight into the local DAO two days back, so it is not uploaded.
		CFApplication.daoSession.getPigDiaryDao().insert(old);

		SimpleDiaryActivity a = openDiary(map);
		a.findViewById(R.id.right_name).performClick();
		SimpleDiaryListActivity list = Robolectric.buildActivity(SimpleDiaryListActivity.class,
				Shadows.shadowOf(a).getNextStartedActivity()).setup().get();

		// A day without a diary is refused.
		list.findViewById(R.id.tv_choseDate).performClick();
		// The date picker is the latest dialog; it is set to yesterday, a day on which no diary
		// exists.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar none = Calendar.getInstance();
		none.add(Calendar.DAY_OF_MONTH, -1);
		picker.updateDate(none.get(Calendar.YEAR), none.get(Calendar.MONTH), none.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCFApplication.settle(100);
		// Calendar.MONTH counts from zero, so 1 is added for the toast; a day in March has MONTH 2
		// and shows as 3.
		assertEquals("您在 " + none.get(Calendar.YEAR) + "-" + (none.get(Calendar.MONTH) + 1) + "-" + none.get(Calendar.DAY_OF_MONTH)
				+ " 没有写日记！", ShadowToast.getTextOfLatestToast());

		ListView lv = (ListView) list.findViewById(R.id.list);
		int pos = lv.getHeaderViewsCount();
		// Besides its headers and footers, the list holds exactly one row, the diary inserted two
		// days back.
		assertEquals(pos + 1 + lv.getFooterViewsCount(), lv.getCount());
		lv.performItemClick(null, pos, 0);
		Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		// The default passed is true, so the assert also fails when the isEdit extra is missing.
		assertFalse(open.getBooleanExtra("isEdit", true));
		SimpleDiaryActivity view = Robolectric.buildActivity(SimpleDiaryActivity.class, open).setup().get();
		assertEquals("25", ((EditText) view.findViewById(R.id.tv1)).getText().toString());
		assertFalse(view.findViewById(R.id.tv1).isEnabled());
		// A read-only diary disables its fields and hides the save button.
		assertEquals(android.view.View.INVISIBLE, view.findViewById(R.id.diary_bt).getVisibility());
	}

	@Test
	public void sowCountShownIsTheLargestOfPrefDiaryAndMatings() throws Exception {
		TestCFApplication.login("13900000003");
		SharedPrefUtils.putInt("KEY_SHUZHU_SOW_PIG_COUNT_" + uid(), 5);
		// Three sources disagree here: the preference holds 5, a saved diary holds 8 and the
		// matings number 10.
		SimpleDiaryService.savePigDiary(0, 8, 0, 0, 0, 0, 0);
		SowCalendarTest.mate(10, new java.util.Date());
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		TestCFApplication.settle(1500);
		assertEquals("10", ((TextView) map.findViewById(R.id.tv_now_mated_pig)).getText().toString());
		assertEquals("10", ((TextView) map.findViewById(R.id.tv_fepig)).getText().toString());
		// The map writes the largest of the three back into the preference, so it now reads 10
		// instead of 5.
		assertEquals(10, SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + uid()));
		// The server keeps it; the splash screen reads it back on the next start.
		assertEquals(10, FarmStatsTest.row("farms", "uid", uid()).getInt("sowNum"));
	}

	/** Runs one download step of the sync as NetworkSynUtil does. */
	static void runStep(final NetworkSynUtil.SyncObjects step) {
		// The step's request is sent under the tag "sync"; the anonymous object's @Response method
		// receives the JSON on the HTTP thread and hands it to the step, which stores the rows,
		// and settle then waits for this to finish.
		step.getRequestVO().request(RuntimeEnvironment.getApplication(), "sync", new Object() {
			@Response(thread = ResponseInvokThread.HTTP_THREAD, value = "sync")
			public void sync(JSONObject json) throws Exception {
				step.resResponse(json);
			}
		});
		TestCFApplication.settle(1000);
	}

	@Test
	public void diariesFromAnotherPhoneComeDownOncePerServerRow() throws Exception {
		TestCFApplication.login("13900000003");
		// The row is dated three days back and its upTime is set to now, so the sync takes it as a
		// row to download.
		JSONObject d = new JSONObject().put("id", TestCFApplication.backend().state.nextId()).put("uid", uid()).put("pigMateSow", 0)
				.put("pigSowStock", 7).put("pigLittleStock", 0).put("pigFatStock", 0).put("pigAdd", 0).put("pigDeath", 0).put("fodder", 0)
				.put("createAt", System.currentTimeMillis() - 3 * 86400000L).put("upTime", System.currentTimeMillis());
		TestCFApplication.backend().state.table("pigDiary").add(d);
		runStep(new SyncDiary());
		// The downloaded diary is found by its server id, which is the backend row's id.
		PigDiary got = CFApplication.daoSession.getPigDiaryDao().queryBuilder().where(PigDiaryDao.Properties.ServerId.eq(d.getLong("id"))).unique();
		assertEquals(7, (int) got.getPigSowStock());

		// Raising upTime makes the next sync treat the row as changed, and the same local row,
		// loaded by its local id, then holds 9.
		d.put("pigSowStock", 9).put("upTime", System.currentTimeMillis() + 1);
		runStep(new SyncDiary());
		assertEquals(9, (int) CFApplication.daoSession.getPigDiaryDao().load(got.getId()).getPigSowStock());
		// A row flagged deleted with a newer upTime makes the sync remove the local diary.
		d.put("deleted", true).put("upTime", System.currentTimeMillis() + 2);
		runStep(new SyncDiary());
		assertEquals(null, CFApplication.daoSession.getPigDiaryDao().load(got.getId()));
	}
}
