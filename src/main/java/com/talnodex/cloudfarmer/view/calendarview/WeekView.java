/*
 * Draws one calendar week as seven columns split by six divider lines. Each column shows a day
 * number at the top, a bottom label set a service-supplied number of days after that date, and up
 * to four stacked count boxes taken from four per-day record lists. init() must run first: it
 * derives the week's first and end dates and the labels, then queues syncData() on a shared
 * single-thread executor, which fills the lists off the UI thread and posts a redraw. A press
 * highlights the touched day, and a release reports it to the listener as a selection or, before
 * the cutoff, as a disabled-date code.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeekView extends DateView {
	/**
	 * Static, so every WeekView queues its data loads on this one background thread, and the loads
	 * run one after another in submission order.
	 */
	private static ExecutorService pool = Executors.newSingleThreadExecutor();
	private Paint paintDivider;
	private TextPaint paintDate;
	private TextPaint paintBottomDate;
	private Paint paintCenterData;
	/**
	 * Fill for a center box whose record date falls before the cutoff daysBefore114, whichever of
	 * the four rows it is in.
	 */
	private Paint paintCenterBgDisabled;
	/**
	 * Box fills for the four center rows in order; each is swapped for paintCenterBgDisabled when
	 * the record is older than the cutoff.
	 */
	private Paint paintCenterBgFirst;
	private Paint paintCenterBgSecond;
	private Paint paintCenterBgThird;
	private Paint paintCenterBgFourth;
	private Paint paintBackground;
	/**
	 * May stay null; every callback site checks it first.
	 */
	private OnDateSelectedListner onDateSelectedListner;

	private int dividerColor = Color.GRAY;
	private int dividerWidth = 1;
	private int backgroundColor = Color.WHITE;
	private int selectedBackground = Color.GRAY;
	/**
	 * View size in pixels, set in onLayout; used for divider length, column width and the bottom
	 * text baseline.
	 */
	private int width;
	private int height;
	/**
	 * Set once when the view is created and not refreshed, so todayIndex is computed against that
	 * date.
	 */
	private Calendar today = Calendar.getInstance();// 今天
	/**
	 * Day highlighted when canSelected is true; its column is its DAY_OF_WEEK minus one, so Sunday
	 * is column 0. Null means no highlight.
	 */
	private Calendar selectedDay;
	/**
	 * Column holding today in the current week, or -1 when today is outside it; reset on each
	 * initWeekTime.
	 */
	private int todayIndex = -1;
	private int todayBackground = Color.WHITE;
	private int todayIndicatorColor = Color.GRAY;
	private int todayIndicatorHeight = 2;

	private int textSizeDate = 14;
	private int textSizeDateSmall = 10;
	private int textColorDate = Color.BLACK;
	/**
	 * Recomputed in onLayout; the default applies only before the first layout.
	 */
	private int dayCellWidth = 10;

	private int textSizeBottomDate = 14;
	private int textColorBottomDate = Color.BLACK;
	/**
	 * Offset in weeks from mMinDate used to locate this week.
	 */
	private int weekNumber = -1;// 第几周
	private int focusedYear = 0;// 所在的月与年
	/**
	 * Zero-based month as Calendar.MONTH returns it, since it is compared with
	 * calendar.get(Calendar.MONTH).
	 */
	private int focusedMonth = 0;
	/**
	 * Day 1 of the focused month; days before it are blanked and ignore touches unless
	 * daysBeforeFirstDayInVisiable is true.
	 */
	private Calendar focusedMonthFirstDay;
	/**
	 * Set by getDayFromLocation, -1 when x is off the view, and read on release to index
	 * mCenterDataFirst.
	 */
	private int currentSelectedIndex = -1;// 点击到的列号

	/**
	 * Months of the week's first day and of mWeekLastDay, recorded by initWeekTime.
	 */
	private int mMonthOfFirstWeekDay = -1;
	private int mLastWeekDayMonth = -1;
	/**
	 * Column 0's date and the end bound of the data query; both are set by initWeekTime and handed
	 * to callers without copying.
	 */
	private Calendar mFirstDay;
	private Calendar mWeekLastDay;
	// 禁配时间过界日期
	private int disabledDeadline = 114;
	/**
	 * Midnight today minus disabledDeadline days, built in syncData; dates before it are treated
	 * as disabled. Null until the first syncData runs.
	 */
	private Calendar daysBefore114;
	private Calendar firstDayOfWeek;

	/**
	 * Per-column labels for the day number and bottom date; an empty string leaves that spot
	 * blank.
	 */
	private String[] mDayNumbers;
	private String[] mBottomDayData;

	private int textSizeCenterData;
	private int textColorCenterData;
	/**
	 * Height of one center box; each box also takes dataVerticalSpace above it.
	 */
	private int centerDataHeight = 11;
	private int dataVerticalSpace;
	private int dataHorizontalSpace = 1;

	/**
	 * Four per-day record lists read by column index, filled by syncData on the pool thread and
	 * read by drawing and touch handling; null until loaded.
	 */
	private List<PigMating> mCenterDataFirst;
	private List<PigMating> mCenterDataSecond;
	private List<PigMating> mCenterDataThird;
	private List<PigMating> mCenterDataFourth;

	private int backgroundDisabledColor;
	private int backgroundFirstColor;
	private int backgroundSecondColor;
	private int backgroundThirdColor;
	private int backgroundFourthColor;

	private Context context;

	/**
	 * When false, no selection highlight is drawn, though taps still reach the listener.
	 */
	private boolean canSelected = true;
	/**
	 * When true, days before the focused month's first day show their labels and boxes and accept
	 * taps; when false they are blanked and ignored.
	 */
	private boolean daysBeforeFirstDayInVisiable = false;

	/**
	 * Private, so views are built through the attribute constructor; this one reads no attributes,
	 * builds no paints and leaves context null.
	 */
	private WeekView(Context context) {
		super(context);
	}

	/**
	 * Reads every styled attribute into its field before initPaint, because the paints take these
	 * values when they are created; changing a field later does not reach an existing paint.
	 */
	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CalendarView);
		backgroundColor = typedArray.getColor(
				R.styleable.CalendarView_default_backgroundColor, Color.WHITE);
		selectedBackground = typedArray
				.getColor(R.styleable.CalendarView_default_selectedBackground,
						Color.GRAY);

		todayBackground = typedArray.getColor(
				R.styleable.CalendarView_default_todayBackground, Color.WHITE);
		todayIndicatorColor = typedArray
				.getColor(R.styleable.CalendarView_default_todayIndicatorColor,
						Color.WHITE);
		todayIndicatorHeight = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_todayIndicatorHeight,
						2);

		dividerColor = typedArray.getColor(
				R.styleable.CalendarView_default_dividerColor, Color.GRAY);
		dividerWidth = typedArray.getDimensionPixelSize(
				R.styleable.CalendarView_default_dividerWidth, 1);

		textSizeDate = typedArray.getDimensionPixelSize(
				R.styleable.CalendarView_default_textSizeDate, 14);
		textSizeDateSmall = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_textSizeDateSmall, 10);
		textColorDate = typedArray.getColor(
				R.styleable.CalendarView_default_textColorDate, Color.BLACK);

		// The attribute default here is 10 while the field starts at 14, so without the attribute
		// the bottom text uses 10.
		textSizeBottomDate = typedArray.getDimensionPixelSize(
				R.styleable.CalendarView_default_textSizeBottomDate, 10);
		textColorBottomDate = typedArray
				.getColor(
						R.styleable.CalendarView_default_textColorBottomDate,
						Color.BLACK);

		weekNumber = typedArray.getInt(
				R.styleable.CalendarView_default_weekNumber, 0);

		centerDataHeight = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_centerDataHeight, 11);
		textSizeCenterData = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_textSizeCenterData, 10);
		textColorCenterData = typedArray
				.getColor(
						R.styleable.CalendarView_default_textColorCenterData,
						Color.BLACK);
		dataVerticalSpace = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_dataVerticalSpace, 6);
		dataHorizontalSpace = typedArray
				.getDimensionPixelSize(
						R.styleable.CalendarView_default_dataHorizontalSpace, 1);
		backgroundDisabledColor = typedArray
				.getColor(
						R.styleable.CalendarView_default_backgroundCenterDisabledColor,
						Color.WHITE);
		backgroundFirstColor = typedArray
				.getColor(
						R.styleable.CalendarView_default_backgroundCenterFirstColor,
						Color.WHITE);
		backgroundSecondColor = typedArray
				.getColor(
						R.styleable.CalendarView_default_backgroundCenterSecondColor,
						Color.WHITE);
		backgroundThirdColor = typedArray
				.getColor(
						R.styleable.CalendarView_default_backgroundCenterThirdColor,
						Color.WHITE);
		backgroundFourthColor = typedArray
				.getColor(
						R.styleable.CalendarView_default_backgroundCenterFourthColor,
						Color.WHITE);

		canSelected = typedArray.getBoolean(
				R.styleable.CalendarView_default_canSelect, true);
		daysBeforeFirstDayInVisiable = typedArray
				.getBoolean(
						R.styleable.CalendarView_default_daysBeforeFirstDayInVisiable,
						false);
		setBackgroundColor(backgroundColor);
		// Recycled only after every value is read, since a recycled TypedArray must not be read
		// again.
		typedArray.recycle();
		initPaint();
	}

	/**
	 * Each helper builds its own Paint objects from the attribute fields, so the helpers do not
	 * depend on one another's order.
	 */
	private void initPaint() {
		initDividerPaint();
		initDatePaint();
		initCenterBackground();
		initCenterPaint();
		initBottomDatePaint();
	}

	private void initDividerPaint() {
		paintDivider = new Paint();
		paintDivider.setColor(dividerColor);
		paintDivider.setStrokeWidth(dividerWidth);
		paintDivider.setAntiAlias(true);
	}

	/**
	 * paintBackground is shared by the selected and today column fills; its color is set right
	 * before each use.
	 */
	private void initDatePaint() {
		paintBackground = new Paint();
		paintBackground.setAntiAlias(true);
		paintBackground.setStyle(Paint.Style.FILL);

		paintDate = new TextPaint();
		paintDate.setColor(textColorDate);
		paintDate.setTextSize(textSizeDate);
		paintDate.setAntiAlias(true);
	}

	private void initCenterBackground() {
		paintCenterBgDisabled = new Paint();
		paintCenterBgDisabled.setAntiAlias(true);
		paintCenterBgDisabled.setStyle(Paint.Style.FILL);
		paintCenterBgDisabled.setColor(backgroundDisabledColor);

		paintCenterBgFirst = new Paint();
		paintCenterBgFirst.setAntiAlias(true);
		paintCenterBgFirst.setStyle(Paint.Style.FILL);
		paintCenterBgFirst.setColor(backgroundFirstColor);

		paintCenterBgSecond = new Paint();
		paintCenterBgSecond.setAntiAlias(true);
		paintCenterBgSecond.setStyle(Paint.Style.FILL);
		paintCenterBgSecond.setColor(backgroundSecondColor);

		paintCenterBgThird = new Paint();
		paintCenterBgThird.setAntiAlias(true);
		paintCenterBgThird.setStyle(Paint.Style.FILL);
		paintCenterBgThird.setColor(backgroundThirdColor);

		paintCenterBgFourth = new Paint();
		paintCenterBgFourth.setAntiAlias(true);
		paintCenterBgFourth.setStyle(Paint.Style.FILL);
		paintCenterBgFourth.setColor(backgroundFourthColor);
	}

	/**
	 * Center text is center-aligned so drawText can take the box's centerX directly, while day and
	 * bottom text are centered by measuring their width.
	 */
	private void initCenterPaint() {
		paintCenterData = new TextPaint();
		paintCenterData.setTextSize(textSizeCenterData);
		paintCenterData.setColor(textColorCenterData);
		paintCenterData.setAntiAlias(true);
		paintCenterData.setTextAlign(Align.CENTER);
	}

	private void initBottomDatePaint() {
		paintBottomDate = new TextPaint();
		paintBottomDate.setColor(textColorBottomDate);
		paintBottomDate.setTextSize(textSizeBottomDate);
		paintBottomDate.setAntiAlias(true);
	}

	/**
	 * Six dividers sit between seven columns. Example: width 720 and divider 1 give (720 - 6) / 7
	 * = 102; pixels left over from the integer division stay empty at the right.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.width = right - left;
		this.height = bottom - top;
		this.dayCellWidth = (width - dividerWidth * 6) / 7;
	}

	/**
	 * Always returns true so the view keeps receiving the gesture; returning false on ACTION_DOWN
	 * would stop ACTION_UP from arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Calendar mTempDate = Calendar.getInstance();
			if (getDayFromLocation(event.getX(), mTempDate)) {
				// Passed through DateUtils.beginningOfDay before comparing with the day-start
				// bounds focusedMonthFirstDay and daysBefore114.
				DateUtils.beginningOfDay(mTempDate);
				// 如果在建立的区间外，则不做处理
				if (mTempDate.before(mMinDate) || mTempDate.after(mMaxDate)) {
					return true;
				}
				// daysBeforeFirstDayInVisiable 周模式首月无数据 默认显示次月数据
				if (mTempDate.before(focusedMonthFirstDay)
						&& !daysBeforeFirstDayInVisiable) {
					return true;
				}
				// 早于禁配截止日期的日期不可选，按当天有无配种数据通知
				if (mTempDate.before(daysBefore114)) {
					// With no listener, a disabled date is consumed silently.
					if (onDateSelectedListner == null) {
						return true;
					}
					// Reports code 2 when column currentSelectedIndex of mCenterDataFirst holds an
					// entry with a count of 0 or more, else code 1; a null list or out-of-range
					// index lands in the catch and falls through to code 1.
					try {
						PigMating pigMatingFirst = mCenterDataFirst
								.get(currentSelectedIndex);
						if (pigMatingFirst != null
								&& pigMatingFirst.getMate_number() >= 0) {
							// 当天有配种数据
							onDateSelectedListner
									.onDateDisabledSelected(2);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					onDateSelectedListner
							.onDateDisabledSelected(1);
					return true;
				}
				// A date that passes every check is reported with the focused month and this
				// view's week offset, not the tapped date's own month.
				if (onDateSelectedListner != null) {
					onDateSelectedListner.onDateSelected(mTempDate,
							focusedMonth, getWeekNumber());
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			showPressed(event.getX());
			break;
		}
		return true;
	}

	/**
	 * Applies the same range and focused-month checks as a release but no cutoff check, so
	 * disabled dates still get the pressed highlight.
	 */
	private void showPressed(float x) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		if (getDayFromLocation(x, calendar) && !calendar.before(mMinDate)
				&& !calendar.after(mMaxDate)
				&& !(calendar.before(focusedMonthFirstDay) && !daysBeforeFirstDayInVisiable)) {
			// A different day first drops the old selection, then a clone of the new one is
			// stored; both steps request a redraw.
			if (selectedDay != null && !fomate(calendar).equals(fomate(selectedDay))) {
				selectedDay = null;
				invalidate();
			}
			selectedDay = (Calendar) calendar.clone();
			invalidate();
		}
	}

	/**
	 * 选中某天
	 * 
	 * @param selectedDay 选中的日期
	 */
	public void setSelectedDay(Calendar selectedDay) {
		// Holds the caller's Calendar itself, so later changes to it move the highlight on the
		// next draw; null clears it.
		this.selectedDay = selectedDay;
		invalidate();
	}

	/**
	 * Draws each column's divider and then its background, labels and boxes, left to right.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 7; i++) {
			drawDivider(canvas, i);
			drawWeekDayData(canvas, i);
		}
	}

	/**
	 * Finds the week's first day, fills both label arrays, sets todayIndex and mWeekLastDay, then
	 * queues syncData. Must run before drawing or touches, which read mFirstDay and the label
	 * arrays.
	 */
	private void initWeekTime() {
		Calendar calendar = Calendar.getInstance();
		// Starts from mMinDate shifted by weekNumber weeks; the week-start setting is applied
		// after the shift.
		calendar.setTimeInMillis(mMinDate.getTimeInMillis());
		calendar.add(Calendar.WEEK_OF_YEAR, weekNumber);
		calendar.setFirstDayOfWeek(mFirstDayOfWeek);
		this.firstDayOfWeek = (Calendar) calendar.clone();
		// 所在月份第一天
		focusedMonthFirstDay = Calendar.getInstance();
		focusedMonthFirstDay.clear();
		focusedMonthFirstDay.set(Calendar.YEAR, focusedYear);
		focusedMonthFirstDay.set(Calendar.MONTH, focusedMonth);
		focusedMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
		DateUtils.beginningOfDay(focusedMonthFirstDay);

		// 设置一周第一天
		int diff = mFirstDayOfWeek - calendar.get(Calendar.DAY_OF_WEEK);
		// Moves to the configured first weekday. Example: mFirstDayOfWeek SUNDAY (1) and a
		// Wednesday (4) give diff -3, landing on the Sunday before.
		calendar.add(Calendar.DAY_OF_MONTH, diff);
		mFirstDay = (Calendar) calendar.clone();
		mMonthOfFirstWeekDay = calendar.get(Calendar.MONTH);
		todayIndex = -1;
		// Read again here because the bottom labels below add this day count.
		disabledDeadline = MatingPigService.getPig_days();
		mDayNumbers = new String[7];
		mBottomDayData = new String[7];
		for (int i = 0; i < 7; i++) {
			boolean isFocusedDay = true;// 不早于所在月的第一天
			if (calendar.get(Calendar.MONTH) != focusedMonth
					&& calendar.before(focusedMonthFirstDay)) {
				isFocusedDay = false;
			}
			// A day outside mMinDate to mMaxDate, or before the focused month while that range is
			// hidden, gets empty labels, which draw nothing.
			if (calendar.before(mMinDate) || calendar.after(mMaxDate)
					|| (!isFocusedDay && !daysBeforeFirstDayInVisiable)) {
				mDayNumbers[i] = "";
				mBottomDayData[i] = "";
			} else {
				// Day of month without padding, such as 7 or 23.
				mDayNumbers[i] = String.format(Locale.getDefault(), "%d",
						calendar.get(Calendar.DATE));
				Calendar temp = (Calendar) calendar.clone();
				// Bottom label is the day plus disabledDeadline days, the service's day count. With
				// 114, Mar 1 gives "06/23".
				temp.add(Calendar.DATE, disabledDeadline);
				mBottomDayData[i] = fomate(temp, "MM/dd");
			}
			// 非当前月包含当前月的第一天
			if (fomate(calendar).equals(fomate(focusedMonthFirstDay)) && i > 0
					&& !daysBeforeFirstDayInVisiable) {
				// When the focused month's first day falls in column i > 0, column i - 1 gets the
				// resource placeholder labels in place of its blank ones; a first day in column 0
				// leaves no column to mark.
				mDayNumbers[i - 1] = context
						.getString(R.string.default_day_string);
				mBottomDayData[i - 1] = context
						.getString(R.string.default_bottom_string);
			}

			// todayIndex stays -1 when no column matches today.
			if (fomate(calendar).equals(fomate(today))) {
				this.todayIndex = i;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// After the loop calendar is the day after column 6; when that is the 1st, stepping back
		// keeps the end in the previous month. Example: columns Mar 25 to 31 reach Apr 1 and go
		// back to Mar 31; columns Mar 24 to 30 keep Mar 31.
		if (calendar.get(Calendar.DATE) == 1) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		mLastWeekDayMonth = calendar.get(Calendar.MONTH);
		mWeekLastDay = (Calendar) calendar.clone();
		// Loading runs on the shared pool thread; syncData posts the redraw when done.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				syncData();
			}
		});
	}

	/**
	 * Rebuilds the cutoff from today, then loads four record lists for mFirstDay to mWeekLastDay
	 * and requests a redraw. Example: with a day count of 114, daysBefore114 is midnight 114 days
	 * before today.
	 */
	public void syncData() {
		disabledDeadline = MatingPigService.getPig_days();
		daysBefore114 = Calendar.getInstance();
		DateUtils.beginningOfDay(daysBefore114);
		daysBefore114.add(Calendar.DATE, -disabledDeadline);
		// A failed query leaves that list and the ones after it at their earlier values, while
		// lists assigned before the failure keep their new values.
		try {
			mCenterDataFirst = MatingRemindService.getPigMatingByDay(
					mFirstDay.getTime(), mWeekLastDay.getTime());
			mCenterDataSecond = MatingRemindService.getPigGiveBirthByDay(
					mFirstDay.getTime(), mWeekLastDay.getTime());
			mCenterDataThird = MatingRemindService.getPigFirstCheckByDay(
					mFirstDay.getTime(), mWeekLastDay.getTime());
			mCenterDataFourth = MatingRemindService.getPigSecondCheckByDay(
					mFirstDay.getTime(), mWeekLastDay.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// postInvalidate can be called from the pool thread; clearing the will-not-draw flag lets
		// onDraw run.
		setWillNotDraw(false);
		postInvalidate();
	}

	/**
	 * Each line sits right after its column. Example: column width 102 and divider 1 put index 0
	 * at x 102 and index 5 at 102 * 6 + 5 = 617.
	 */
	private void drawDivider(Canvas canvas, int index) {
		if (index < 6) {
			int position = dayCellWidth * (index + 1) + dividerWidth * (index);
			canvas.drawLine(position, 0, position, height, paintDivider);
		}
	}

	/**
	 * Any exception, such as labels not yet built or a list shorter than seven entries, is caught
	 * and skips the rest of this column only.
	 */
	private void drawWeekDayData(Canvas canvas, int i) {
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int dayCellWidth = this.dayCellWidth;
		int dividerWidth = this.dividerWidth;
		try {
			// Example: width 102 and divider 1 put column 3's left edge at 309.
			int position = (dayCellWidth + dividerWidth) * (i);
			// 绘制选中日期
			if (canSelected) {
				// Selection wins over the today background when both fall in this column.
				if (selectedDay != null && selectedDay.get(Calendar.DAY_OF_WEEK) - 1 == i) {
					Rect background = new Rect(position, 0, dayCellWidth
							+ position, height);
					paintBackground.setColor(selectedBackground);
					canvas.drawRect(background, paintBackground);
				} else if (todayIndex >= 0 && todayIndex == i) {// 今天所在列绘制今天背景色
					Rect background = new Rect(position, 0, dayCellWidth
							+ position, height);
					paintBackground.setColor(todayBackground);

					canvas.drawRect(background, paintBackground);

					// 绘制今天位置指示条
					Rect todayRect = new Rect(position, 0, dayCellWidth
							+ position, todayIndicatorHeight);
					Paint todayPaint = new Paint();
					todayPaint.setColor(todayIndicatorColor);
					todayPaint.setAntiAlias(true);
					canvas.drawRect(todayRect, todayPaint);
				}
			} else {
				if (todayIndex >= 0 && todayIndex == i) {// 今天所在列绘制今天背景色
					Rect background = new Rect(position, 0, dayCellWidth
							+ position, height);
					paintBackground.setColor(todayBackground);

					canvas.drawRect(background, paintBackground);

					// 绘制今天位置指示条
					Rect todayRect = new Rect(position, 0, dayCellWidth
							+ position, todayIndicatorHeight);
					Paint todayPaint = new Paint();
					todayPaint.setColor(todayIndicatorColor);
					todayPaint.setAntiAlias(true);
					canvas.drawRect(todayRect, todayPaint);
				}
			}
			// 日数字
			if (mDayNumbers[i].length() >= 4) {
				// Labels of 4 or more characters switch to the small size; the size is reset on
				// every call because all columns share paintDate.
				paintDate.setTextSize(textSizeDateSmall);
			} else {
				paintDate.setTextSize(textSizeDate);
			}
			// Centered by measured bounds since paintDate is left-aligned; the baseline sits one
			// text height below the top padding.
			Rect bleedRect = getTextBounds(mDayNumbers[i], paintDate);
			int bleedTextWidth = bleedRect.right - bleedRect.left;
			int bleedTextHeight = bleedRect.bottom - bleedRect.top;
			canvas.drawText(mDayNumbers[i], position
					+ (dayCellWidth - bleedTextWidth) / 2, paddingTop
					+ bleedTextHeight, paintDate);
			// 底部禁配日期文字
			Rect bottomRect = getTextBounds(mBottomDayData[i], paintBottomDate);
			// Baseline is the bottom padding edge; an empty label measures zero and draws nothing.
			int bottomWidth = bottomRect.right - bottomRect.left;
			int bottomHeight = bottomRect.bottom - bottomRect.top;
			canvas.drawText(mBottomDayData[i], position
					+ (dayCellWidth - bottomWidth) / 2, height - paddingBottom,
					paintBottomDate);
			// 去掉上下padding、日文字和底部文字后的剩余高度用于绘制中间数据项

			Rect backgroup;
			// Each box needs itemHeight and is drawn only while more than that remains. Example:
			// height 120, paddings 4 and 4, day text 14, bottom text 10 leave 88; itemHeight 6 +
			// 11 = 17 leaves 71, 54, 37, then 20, so all four fit.
			int tempSecondTop = paddingTop + bleedTextHeight;
			int totalItemHeight = height
					- (paddingTop + bleedTextHeight + bottomHeight + paddingBottom);
			int itemHeight = dataVerticalSpace + centerDataHeight;
			// This column's date at day start, used to hide boxes before the focused month,
			// matching the labels.
			Calendar tempCalendar = (Calendar) mFirstDay.clone();
			tempCalendar.add(Calendar.DATE, i);
			DateUtils.beginningOfDay(tempCalendar);
			if (mCenterDataFirst != null
					&& (!tempCalendar.before(focusedMonthFirstDay) || daysBeforeFirstDayInVisiable)
					&& totalItemHeight - itemHeight > 0) {
				// A null entry or a negative count draws no box and takes no space.
				PigMating pigMatingFirst = mCenterDataFirst.get(i);
				if (pigMatingFirst != null
						&& pigMatingFirst.getMate_number() >= 0) {
					Date mateTime = DateUtils.beginningOfDay(pigMatingFirst
							.getMate_time());
					int tempTop = tempSecondTop + dataVerticalSpace;
					backgroup = new Rect(position + dataHorizontalSpace, tempTop,
							dayCellWidth + position - dataHorizontalSpace, centerDataHeight
							+ tempTop);
					// Records dated on or after the cutoff use this row's color, older ones the
					// disabled color.
					if (!mateTime
							.before(daysBefore114.getTime())) {
						canvas.drawRect(backgroup, paintCenterBgFirst);
					} else {
						canvas.drawRect(backgroup, paintCenterBgDisabled);
					}
					String temp = "配" + pigMatingFirst.getMate_number();
					FontMetricsInt fm = paintCenterData.getFontMetricsInt();
					// Centers the text vertically in the box. Example: top 40, bottom 51, font top
					// -11, font bottom 3 give (91 - 3 + 11) / 2 - 1 = 48.
					int baseline = ((backgroup.bottom + backgroup.top - fm.bottom - fm.top) / 2) - 1;
					canvas.drawText(temp, backgroup.centerX(), baseline,
							paintCenterData);
					// The next box starts below this one, and the remaining height shrinks by the
					// same amount.
					tempSecondTop += dataVerticalSpace + centerDataHeight;
					totalItemHeight -= itemHeight;
				}
			}

			if (mCenterDataSecond != null
					&& (!tempCalendar.before(focusedMonthFirstDay) || daysBeforeFirstDayInVisiable)
					&& totalItemHeight - itemHeight > 0) {
				// Same steps as the first row with its own color and prefix; it sits directly
				// below whichever boxes above were drawn.
				PigMating pigMatingSecond = mCenterDataSecond.get(i);
				if (pigMatingSecond != null
						&& pigMatingSecond.getMate_number() >= 0) {
					Date mateTime = DateUtils.beginningOfDay(pigMatingSecond
							.getMate_time());
					int tempTop = tempSecondTop + dataVerticalSpace;
					backgroup = new Rect(position + dataHorizontalSpace, tempTop,
							dayCellWidth + position - dataHorizontalSpace, centerDataHeight
							+ tempTop);
					if (!mateTime
							.before(daysBefore114.getTime())) {
						canvas.drawRect(backgroup, paintCenterBgSecond);
					} else {
						canvas.drawRect(backgroup, paintCenterBgDisabled);
					}
					String temp = "产" + pigMatingSecond.getMate_number();
					FontMetricsInt fm = paintCenterData.getFontMetricsInt();
					int baseline = ((backgroup.bottom + backgroup.top - fm.bottom - fm.top) / 2) - 1;
					canvas.drawText(temp, backgroup.centerX(), baseline,
							paintCenterData);
					tempSecondTop += dataVerticalSpace + centerDataHeight;
					totalItemHeight -= itemHeight;
				}
			}
			if (mCenterDataThird != null
					&& (!tempCalendar.before(focusedMonthFirstDay) || daysBeforeFirstDayInVisiable)
					&& totalItemHeight - itemHeight > 0) {
				PigMating pigMatingSecond = mCenterDataThird.get(i);
				if (pigMatingSecond != null
						&& pigMatingSecond.getMate_number() >= 0) {
					Date mateTime = DateUtils.beginningOfDay(pigMatingSecond
							.getMate_time());
					int tempTop = tempSecondTop + dataVerticalSpace;
					backgroup = new Rect(position + dataHorizontalSpace, tempTop,
							dayCellWidth + position - dataHorizontalSpace, centerDataHeight
							+ tempTop);
					if (!mateTime
							.before(daysBefore114.getTime())) {
						canvas.drawRect(backgroup, paintCenterBgThird);
					} else {
						canvas.drawRect(backgroup, paintCenterBgDisabled);
					}
					String temp = "一查" + pigMatingSecond.getMate_number();
					FontMetricsInt fm = paintCenterData.getFontMetricsInt();
					int baseline = ((backgroup.bottom + backgroup.top - fm.bottom - fm.top) / 2) - 1;
					canvas.drawText(temp, backgroup.centerX(), baseline,
							paintCenterData);
					tempSecondTop += dataVerticalSpace + centerDataHeight;
					totalItemHeight -= itemHeight;
				}
			}
			if (mCenterDataFourth != null
					&& (!tempCalendar.before(focusedMonthFirstDay) || daysBeforeFirstDayInVisiable)
					&& totalItemHeight - itemHeight > 0) {
				PigMating pigMatingSecond = mCenterDataFourth.get(i);
				if (pigMatingSecond != null
						&& pigMatingSecond.getMate_number() >= 0) {
					Date mateTime = DateUtils.beginningOfDay(pigMatingSecond
							.getMate_time());
					int tempTop = tempSecondTop + dataVerticalSpace;
					backgroup = new Rect(position + dataHorizontalSpace, tempTop,
							dayCellWidth + position - dataHorizontalSpace, centerDataHeight
							+ tempTop);
					if (!mateTime
							.before(daysBefore114.getTime())) {
						canvas.drawRect(backgroup, paintCenterBgFourth);
					} else {
						canvas.drawRect(backgroup, paintCenterBgDisabled);
					}
					// Last row, so the running top and remaining height are not advanced after it.
					String temp = "二查" + pigMatingSecond.getMate_number();
					FontMetricsInt fm = paintCenterData.getFontMetricsInt();
					int baseline = ((backgroup.bottom + backgroup.top - fm.bottom - fm.top) / 2) - 1;
					canvas.drawText(temp, backgroup.centerX(), baseline,
							paintCenterData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Measures text with the given paint into a new Rect; text must not be null, and an empty
	 * string yields an empty Rect.
	 */
	public Rect getTextBounds(String text, Paint paint) {
		Rect bleedRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), bleedRect);
		return bleedRect;
	}

	/**
	 * Stores the week offset, selection and zero-based focused month and year, then rebuilds
	 * labels and starts a data load; calling it again shows another week.
	 */
	public void init(int weekNumber, Calendar selectedDay, int focusedMonth,
			int focusedYear) {
		this.weekNumber = weekNumber;
		this.selectedDay = selectedDay;
		this.focusedMonth = focusedMonth;
		this.focusedYear = focusedYear;
		initWeekTime();
	}

	public int getWeekNumber() {
		return this.weekNumber;
	}

	/**
	 * Returns the internal Calendar, so changes made by the caller alter this view's week.
	 */
	public Calendar getmFirstDay() {
		return mFirstDay;
	}

	public Calendar getmWeekLastDay() {
		return mWeekLastDay;
	}

	/**
	 * Writes mFirstDay plus the column index into outCalendar. Returns false and clears the
	 * Calendar when x is below dividerWidth or past the view, and returns false but keeps the date
	 * when it falls outside the min/max range.
	 */
	public boolean getDayFromLocation(float x, Calendar outCalendar) {
		currentSelectedIndex = -1;
		int distanceToDay;
		if (x < dividerWidth) {
			outCalendar.clear();
			return false;
		}
		if (x > width) {
			outCalendar.clear();
			return false;
		}

		// The dividerWidth terms cancel, leaving x / (dividerWidth + dayCellWidth). Example:
		// divider 1, column 102, x 250 give 250 / 103 = 2.
		distanceToDay = (int) ((x - dividerWidth + dividerWidth) / (dividerWidth + dayCellWidth));
		currentSelectedIndex = distanceToDay;
		outCalendar.setTimeInMillis(mFirstDay.getTimeInMillis());
		outCalendar.add(Calendar.DATE, distanceToDay);

		if (outCalendar.before(mMinDate) || outCalendar.after(mMaxDate)) {
			return false;
		}
		return true;
	}

	/**
	 * Null is allowed; touches then change only the highlight.
	 */
	public void setOnDateSelectedListner(
			OnDateSelectedListner onDateSelectedListner) {
		this.onDateSelectedListner = onDateSelectedListner;
	}
}
