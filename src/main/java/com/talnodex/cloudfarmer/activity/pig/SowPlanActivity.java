/*
 * Runs a sow production calendar: a CalendarView month grid works with an AnimationWeekArea panel
 * that lists the chosen week's reminders, and guide images are laid over the screen and removed
 * with a tap. Selecting a day sends that day to the week area. The week area sends changed days
 * back to the calendar. Tapping a reminder opens PigMatingPlanActivity, and the date it returns
 * refreshes both views. Guide progress is kept in SharedPrefUtils flags, so the overlays stop once
 * the user has tapped through them.
 */
package com.talnodex.cloudfarmer.activity.pig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.PigMatingPlanActivity;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.AnimationWeekArea;
import com.talnodex.cloudfarmer.view.calendarview.CalendarTitle;
import com.talnodex.cloudfarmer.view.calendarview.CalendarView;

import java.util.Calendar;
import java.util.Date;

public class SowPlanActivity extends BaseActivity {

	/**
	 * Request code for PigMatingPlanActivity, matched again in onActivityResult.
	 */
	private static final int requestCode_pig_mating = 0;
	private CalendarTitle calendarTitle;
	private CalendarView calendarView;
	private FrameLayout fl_content;
	private AnimationWeekArea weekArea;
	private Date date;
	private LinearLayout llBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pig_plan);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("母猪生产日历");
		calendarTitle = (CalendarTitle) findViewById(R.id.calendarTitle);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		weekArea = (AnimationWeekArea) findViewById(R.id.weekArea);
		// Must run before the date handling below, because the listener taken from the calendar on
		// that path is the one registered in initEvent.
		initEvent();
		date = (Date) getIntent().getSerializableExtra("date");
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.clear();
			calendar.setTime(date);
			// With a passed date, that day is selected straight away, filling the week area for
			// its week and possibly showing guide step 3.
			calendarView.getOnDaySelectedListener().onDaySelected(calendar,
					calendar.get(Calendar.MONTH),
					weekArea.getWeeksSinceMinDate(calendar));
		}
		calendarView.setCurrentDate(calendar);

		// The first-run guide chain starts only when no date was passed; tapping step 1 brings up
		// step 2.
		if (date == null)
			addGuideImage(1, R.drawable.img_guide_sow_1);
	}

	/**
	 * Lays a full-screen guide image over the FrameLayout that holds content_view. Tapping it
	 * removes it and moves on: step 1 opens step 2, step 2 marks the activity as guided, and step
	 * 3 writes false to KEY_SOW_GUIDE_EXPAND_CALENDAR. Nothing is added if content_view is
	 * missing, its parent is not a FrameLayout, or the resource id is 0.
	 */
	public void addGuideImage(final int step,
			final int guideResourceId) {

		final View view = getWindow().getDecorView().findViewById(R.id.content_view);

		// step 3 is shown regardless of whether the activity was already guided
		if (view == null
				|| (step != 3 && SharedPrefUtils
						.activityIsGuided(getClass().getName()))) {
			return;
		}

		final ViewParent viewParent = view.getParent();
		if (viewParent instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) viewParent;

			// An id of 0 means no image, so the method returns before inflating anything.
			if (guideResourceId == 0)
				return;

			final View guid = LayoutInflater.from(this).inflate(
					R.layout.layout_guid_opration, null);

			ImageView iv = (ImageView) guid.findViewById(R.id.iv);

			// MATCH_PARENT in both directions lets the overlay cover the whole frame, so any tap
			// on the screen reaches its click listener.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			guid.setLayoutParams(params);

			iv.setImageResource(guideResourceId);

			guid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					frameLayout.removeView(guid);

					if (step == 1) {
						addGuideImage(2,
								R.drawable.img_guide_sow_2);
					} else if (step == 2) {
						SharedPrefUtils.setIsGuided(SowPlanActivity.this.getClass()
								.getName());
					} else if (step == 3) {
						SharedPrefUtils
								.putBoolean(
										"KEY_SOW_GUIDE_EXPAND_CALENDAR",
										false);
					}
				}
			});

			frameLayout.addView(guid);
		}
	}

	/**
	 * Shows the promotion dialog, which can be closed by tapping its text view, tapping outside it
	 * or pressing back. KEY_CALENDAR_PROMOTE is set to false as soon as the dialog is shown.
	 */
	private void promote() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_sow_plan_dialog_promote, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		final AlertDialog dialog = builder.create();
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		SharedPrefUtils.putBoolean("KEY_CALENDAR_PROMOTE", false);
	}

	private void initEvent() {
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {

			@Override
			public void onMonthChanged(int year, int month) {
				// The title takes month + 1, so a listener month of 0 is shown as 1.
				calendarTitle.setYearAndMonth(year, month + 1);
			}
		});
		calendarView.setOnDaySelectedListener(new CalendarView.OnDaySelectedListener() {

			@Override
			public void onDaySelected(Calendar lastClickDay,
					int focusedMonth, int selectedWeek) {
				if (weekArea != null) {
					weekArea.init(lastClickDay, calendarView.getYear(),
							focusedMonth, selectedWeek);
				}
				// Guide step 3 comes back on every day selection until its overlay is tapped,
				// because that tap writes false to this key.
				if (SharedPrefUtils.getBoolean(
						"KEY_SOW_GUIDE_EXPAND_CALENDAR", true))
					addGuideImage(3,
							R.drawable.img_guide_sow_expand_1);
			}

			@Override
			public void onDateDisabledSelected(int code) {
				// Code 1 shows the out-of-limit message and code 2 the complete-sow message; any
				// other code is ignored.
				if (code == 1) {
					Toast.makeText(SowPlanActivity.this,
							getString(R.string.time_out_of_limit),
							Toast.LENGTH_SHORT).show();
				} else if (code == 2) {
					Toast.makeText(SowPlanActivity.this,
							getString(R.string.complete_sow),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		calendarView.setOnLayoutListener(new CalendarView.OnLayoutListener() {

			@Override
			public void onLayout(int itemHeight, int totalHeight) {
				if (weekArea != null) {
					// Passes the calendar's row height and total height to the week area so it can
					// size itself to the grid.
					weekArea.setWeekHeight(itemHeight, totalHeight);
				}
			}
		});

		weekArea.setOnDataChangedLinstener(new AnimationWeekArea.OnDataChangedLinstener() {

			@Override
			public void onDataChaged(boolean isRest, Calendar day) {
				// The calendar redraws the day only when isRest is true.
				if (isRest) {
					calendarView.onDataChanged(day);
				}
			}
		});

		weekArea.setOnListItemClickListener(new AnimationWeekArea.OnListItemClickListener() {

			@Override
			public void onItemClick(PigRemindData remind) {
				Intent intent = new Intent(SowPlanActivity.this,
						PigMatingPlanActivity.class);
				intent.putExtra("remind", remind);
				// The date this returns is handled in onActivityResult.
				startActivityForResult(intent, requestCode_pig_mating);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 0 is RESULT_CANCELED.
		setResult(0);
		finish();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode_pig_mating:
			if (resultCode == RESULT_OK) {
				try {
					// If data or its date is null, a NullPointerException is thrown here or in
					// setTime. The catch logs it, and neither view is refreshed.
					Date date = (Date) data.getSerializableExtra("date");
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					// Moves the returned time back to the start of its day before the calendar is
					// told that the day changed.
					DateUtils.beginningOfDay(c);
					calendarView.onDataChanged(c);
					weekArea.update();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under the name "SowPlanActivity", paired with the same
        // name in onPause.
        UMengHelper.pageOnResume(this,"SowPlanActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this,"SowPlanActivity");
    }

}
