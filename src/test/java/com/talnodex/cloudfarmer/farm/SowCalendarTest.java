/*
 * Robolectric tests for the sow calendar screen and the mating plan screen, checking local
 * PigMating rows through daoSession and the backend's pigMate rows. weekOf finds the visible week
 * row that holds a day, and tap sends a down and up touch at an x position, so a test can work out
 * a day's column and tap the middle of its cell at (col + 0.5) × width / 7. mate stores a mating
 * locally through MatingRemindService, and serverMate finds the backend row by that record's local
 * id. The third test changes the server's birth span, reloads it, and puts it back in a finally
 * block so later tests see the original value.
 */
package com.talnodex.cloudfarmer.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.MapActivity;
import com.talnodex.cloudfarmer.activity.pig.SowPlanActivity;
import com.talnodex.cloudfarmer.view.calendarview.CalendarView;
import com.talnodex.cloudfarmer.view.calendarview.WeekView;

import android.app.Activity;
import android.widget.ListView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.activity.PigMatingPlanActivity;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.data.sync.SyncMatingRecord;
import com.talnodex.cloudfarmer.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The sow calendar and the mating plan, with their records kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class SowCalendarTest {

	/**
	 * Depth-first search in child order. A WeekView counts only when it is shown, has been laid
	 * out with a width above 0, and has a first day. The day must be neither before its first day
	 * nor after its last day, so both ends are included. Returns null when no week matches.
	 */
	static WeekView weekOf(View v, Calendar day) {
		if (v instanceof WeekView && v.isShown() && v.getWidth() > 0) {
			WeekView w = (WeekView) v;
			if (w.getmFirstDay() != null && !day.before(w.getmFirstDay()) && !day.after(w.getmWeekLastDay())) {
				return w;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WeekView w = weekOf(((ViewGroup) v).getChildAt(i), day);
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * Down and up share one timestamp and y = 5, so the view sees a tap at x with no movement and
	 * no meta keys.
	 */
	static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** A mating recorded as the calendar records it. */
	static PigMating mate(int n, Date day) {
		PigMating p = new PigMating();
		p.setUid(CFApplication.config.getUserID());
		p.setMate_number(n);
		p.setMate_time(day);
		// Storing through the service gives p the id that serverMate and the dao lookups use
		// later.
		MatingRemindService.addOrEditMatingPig(p);
		return p;
	}

	/**
	 * Returns the first backend row with the current uid and that localId, or null.
	 */
	private static JSONObject serverMate(long localId) throws Exception {
		for (JSONObject m : TestCFApplication.backend().state.table("pigMate")) {
			if (m.getLong("uid") == CFApplication.config.getUserID() && m.getLong("localId") == localId) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void matingRecordedOnADayThenDeleted() throws Exception {
		MapActivity map = FarmMapTest.openMap().get();
		map.findViewById(R.id.fl_pig_calendar).performClick();
		// The warning marker on the map stays hidden for a user with no pending reminder.
		assertEquals(View.GONE, map.findViewById(R.id.v_waring).getVisibility());
		SowPlanActivity a = Robolectric.buildActivity(SowPlanActivity.class, Shadows.shadowOf(map).getNextStartedActivity()).setup().get();
		TestCFApplication.settle(500);
		// Two guide pictures, each closed by a tap.
		for (int step = 0; step < 2; step++) {
			((View) a.findViewById(R.id.iv).getParent()).performClick();
		}
		// Once both guide pictures are closed, no view with that id is left.
		assertNull(a.findViewById(R.id.iv));

		Calendar today = Calendar.getInstance();
		WeekView w = weekOf(a.getWindow().getDecorView(), today);
		// Whole days from the week's first day to now, truncated. If the first day starts at
		// midnight Monday and it is Wednesday 15:00, the result is 2.6 days, so col = 2 and the
		// tap lands at 2.5 × width / 7, the middle of the third cell.
		int col = (int) ((today.getTimeInMillis() - w.getmFirstDay().getTimeInMillis()) / 86400000L);
		tap(w, (col + 0.5f) * w.getWidth() / 7);
		TestCFApplication.settle(800);
		((View) a.findViewById(R.id.iv).getParent()).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		// Confirming while the count is still 0 is refused with this toast.
		assertEquals("请选择配种头数", ShadowToast.getTextOfLatestToast());
		// Three taps on the plus button set the count to 3.
		for (int n = 0; n < 3; n++) {
			a.findViewById(R.id.iv_add).performClick();
		}
		a.findViewById(R.id.tv_confirm).performClick();
		// The expected birth date is today plus the birth span in days, formatted month and day as
		// the toast shows it.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.DATE, MatingPigService.getPig_days());
		assertEquals("记录配种成功\n今天配种母猪将于" + new SimpleDateFormat("MM月dd日").format(birth.getTime()) + "产仔",
				ShadowToast.getTextOfLatestToast());
		TestCFApplication.settle(1500);
		PigMating m = MatingRemindService.getMatingPig(CFApplication.config.getUserID(), new Date());
		assertEquals(3, m.getMate_number());
		assertEquals(3, serverMate(m.getId()).getInt("mateNumber"));
		// The server keeps the mating time as the start of the day in milliseconds, not the moment
		// it was recorded.
		assertEquals(DateUtils.beginningOfDay(new Date()).getTime(), serverMate(m.getId()).getLong("mateTime"));
		// A new phone gets it back under the same id.
		CFApplication.daoSession.getPigMatingDao().deleteAll();
		FarmDiaryTest.runStep(new SyncMatingRecord());
		assertEquals(3, CFApplication.daoSession.getPigMatingDao().load(m.getId()).getMate_number());

		a.findViewById(R.id.tv_delete).performClick();
		assertEquals("已删除配种记录", ShadowToast.getTextOfLatestToast());
		TestCFApplication.settle(1500);
		// A delete sets the delete flag on the server row and keeps the row. Locally the record is
		// removed.
		assertTrue(serverMate(m.getId()).getBoolean("delete"));
		assertEquals(0, CFApplication.daoSession.getPigMatingDao().count());
	}

	@Test
	public void matingPlanFromAReminderChangesTheCount() throws Exception {
		TestCFApplication.login("13900000003");
		// Six sows mated five days ago, so the map shows a reminder about them.
		PigMating p = mate(6, new Date(System.currentTimeMillis() - 5 * 86400000L));
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		TestCFApplication.settle(1500);
		ListView reminds = (ListView) map.findViewById(R.id.list_remind);
		assertEquals(MatingPigService.getReminds().size(), reminds.getAdapter().getCount());
		View row = reminds.getAdapter().getView(0, null, reminds);
		// The reminder row starts with the number of sows taken from the stored mating.
		assertTrue(((TextView) row.findViewById(R.id.tv_remind_text)).getText().toString().startsWith("6头母猪"));
		row.performClick();
		ActivityController<PigMatingPlanActivity> c = Robolectric.buildActivity(PigMatingPlanActivity.class,
				Shadows.shadowOf(map).getNextStartedActivity()).setup();
		ListView plan = (ListView) c.get().findViewById(R.id.list);
		// The plan lists each reminder plus one more row.
		assertEquals(MatingPigService.getReminds().size() + 1, plan.getAdapter().getCount());
		View now = null;
		// The loop keeps overwriting now, so it ends on the last child whose ll block is visible,
		// the row that has the stepper.
		for (int i = 0; i < plan.getChildCount(); i++) {
			if (plan.getChildAt(i).findViewById(R.id.ll).getVisibility() == View.VISIBLE) {
				now = plan.getChildAt(i);
			}
		}
		// The stepper stops at the sows mated.
		now.findViewById(R.id.iv_add).performClick();
		assertEquals("6", ((TextView) now.findViewById(R.id.tv_count)).getText().toString());
		now.findViewById(R.id.iv_reduce).performClick();
		now.findViewById(R.id.iv_reduce).performClick();
		now.findViewById(R.id.iv_add).performClick();
		assertEquals("5", ((TextView) now.findViewById(R.id.tv_count)).getText().toString());
		// Leaving the screen saves the new count, reports it in a toast and returns RESULT_OK.
		c.get().onBackPressed();
		assertEquals("5头 配种成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c.get()).getResultCode());
		TestCFApplication.settle(1500);
		assertEquals(5, serverMate(p.getId()).getInt("mateNumber"));

		// Down to none: the mating is dropped.
		for (int n = 0; n < 5; n++) {
			now.findViewById(R.id.iv_reduce).performClick();
		}
		c.get().onBackPressed();
		assertEquals("配种失败，请再接再厉哦！", ShadowToast.getTextOfLatestToast());
		TestCFApplication.settle(1500);
		assertTrue(serverMate(p.getId()).getBoolean("delete"));
	}

	@Test
	public void daysBeforeTheBirthSpanCannotBeRecorded() throws Exception {
		TestCFApplication.login("13900000003");
		// The server's birth span, 115 days here, gives each day's due date at the bottom of its cell.
		JSONObject birth = TestCFApplication.backend().state.table("toolRemind").get(2).put("remindDay", 115);
		// The edited rows are fed back in as if the server had sent them, so MatingPigService
		// recalculates its spans.
		MatingPigService.setJSONFromNet(new JSONObject().put("data", new JSONArray(TestCFApplication.backend().state.table("toolRemind"))));
		try {
			Calendar old = Calendar.getInstance();
			// The mating lies ten days further back than the birth span. With a span of 115 that
			// is 125 days ago.
			old.add(Calendar.DATE, -MatingPigService.getPig_days() - 10);
			mate(4, old.getTime());
			SowPlanActivity a = Robolectric.buildActivity(SowPlanActivity.class).setup().get();
			CalendarView cv = (CalendarView) a.findViewById(R.id.calendarView);
			cv.setCurrentDate(old);
			TestCFApplication.settle(500);
			WeekView w = weekOf(a.getWindow().getDecorView(), old);
			// The day is measured from old's midnight, so the difference is a whole number of days
			// no matter what time it is now.
			int col = (int) ((DateUtils.beginningOfDay(old.getTime()).getTime() - w.getmFirstDay().getTimeInMillis()) / 86400000L);
			Calendar due = (Calendar) old.clone();
			due.add(Calendar.DATE, 115);
			// The week's private mBottomDayData array holds each cell's bottom text. The recorded
			// day must show old plus 115 days as MM/dd.
			assertEquals(new SimpleDateFormat("MM/dd").format(due.getTime()), ((String[]) ReflectionHelpers.getField(w, "mBottomDayData"))[col]);
			tap(w, (col + 0.5f) * w.getWidth() / 7);
			// Tapping the day that already has a mating reports that the sow has completed her
			// term.
			assertEquals(a.getString(R.string.complete_sow), ShadowToast.getTextOfLatestToast());
			// The next tap goes to the day before, or the day after when col is 0, so it stays in
			// the same week. That day is also past the span and is refused.
			tap(w, (col == 0 ? 1.5f : col - 0.5f) * w.getWidth() / 7);
			assertEquals(a.getString(R.string.time_out_of_limit), ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the span of 114 that other tests expect, even when an assertion above
			// failed.
			birth.put("remindDay", 114);
			MatingPigService.setJSONFromNet(new JSONObject().put("data", new JSONArray(TestCFApplication.backend().state.table("toolRemind"))));
		}
	}
}
