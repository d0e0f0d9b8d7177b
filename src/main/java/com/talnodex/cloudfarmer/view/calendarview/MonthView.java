/*
 * Lays out one month of a calendar as a vertical stack of inflated WeekView rows separated by
 * horizontal divider lines. The constructor reads the min and max dates, divider style, first
 * weekday and month offset from XML attributes. initMonthTime then turns the offset from the min
 * date into the month, the year, the absolute index of its first week and the row count. init
 * rebuilds the rows from those values, onLayout splits the height evenly among them, and onDraw
 * paints the dividers. Date taps from rows are passed on to an outer listener, and row sizes go to
 * an OnMonthLayoutChanged callback.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.cloudfarmer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthView extends ViewGroup implements OnDateSelectedListner {
    private static final String LOG_TAG = MonthView.class.getName();
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private static final DateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
    /**
     * Fixed lengths of a week and a day in milliseconds, used to turn local time differences into
     * whole week counts.
     */
    private static final long MILLIS_IN_WEEK = 604800000;
    private static final long MILLIS_IN_DAY = 86400000;
    public static final String DEFAULT_MIN_DATE = "1970/01/01";
    public static final String DEFAULT_MAX_DATE = "2900/01/01";
    protected static final int DAYS_PER_WEEK = 7;

    private Calendar calendar;
    private int weekHeight;
    private int dividerWidth;
    private int dividerColor;
    private Paint paintDivider;
    private int height, width;
    private int weekCount;
    private OnDateSelectedListner onDateSelectedListner;
    private LayoutInflater inflater;
    /**
     * Lower bound that anchors both the month offset and every absolute week index.
     */
    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    private Calendar firstDay;

    protected int mFirstDayOfWeek = Calendar.SUNDAY;
    /**
     * Derived by initMonthTime: zero-based month, year, and the absolute week index of the month's
     * first row.
     */
    private int month = 0;
    private int year = 0;
    private int firstWeek = 0;
    private int lastWeek = 0;
    private OnMonthLayoutChanged onMonthLayoutChanged;
    /**
     * Months after mMinDate's month to display; 0 shows the min date's own month.
     */
    private int monthNumber=0;

    private MonthView(Context context) {
        super(context);
        weekCount = 5;
        dividerColor = Color.GRAY;
        dividerWidth = 1;
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekCount = 5;
        dividerColor = Color.GRAY;
        dividerWidth = 1;
        inflater = LayoutInflater.from(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        if (mMinDate == null) {
            mMinDate = Calendar.getInstance();
        }
        if (mMaxDate == null) {
            mMaxDate = Calendar.getInstance();
        }
        String minDate = typedArray.getString(R.styleable.CalendarView_minDate);
        // Falls back to the default bound when the attribute is missing or not in yyyy/MM/dd form.
        if (!parseDate(minDate, mMinDate)) {
            parseDate(DEFAULT_MIN_DATE, mMinDate);
        }
        String maxDate = typedArray.getString(R.styleable.CalendarView_maxDate);
        if (!parseDate(maxDate, mMaxDate)) {
            parseDate(DEFAULT_MAX_DATE, mMaxDate);
        }
        if ((mMaxDate != null) && mMaxDate.before(mMinDate)) {
            throw new IllegalArgumentException("Max date cannot be before min date.");
        }
        dividerColor = typedArray.getColor(R.styleable.CalendarView_dividerColor, Color.GRAY);
        dividerWidth = typedArray.getDimensionPixelSize(R.styleable.CalendarView_dividerWidth, 1);
        // The default of 1 equals Calendar.SUNDAY, so rows start on Sunday unless the attribute
        // overrides it.
        mFirstDayOfWeek = typedArray.getInt(R.styleable.CalendarView_firstDayOfWeek, 1);
        monthNumber=typedArray.getInt(R.styleable.CalendarView_defaultMonth,0);
        initDividerPaint();
        // Month fields are derived here, but rows are only added by init, and drawing stays off
        // until init or the first layout.
        initMonthTime();
        setWillNotDraw(true);
        typedArray.recycle();
    }

    private void addWeekViews(Context context) {
        removeAllViews();
        for (int i = 0; i < weekCount; i++) {
            WeekView week = (WeekView) inflater.inflate(R.layout.layout_week_view, null);
            // Rows carry absolute week indexes since the min date: firstWeek 10 with five weeks
            // gives rows 10 to 14, tagged "week10" to "week14".
            int weekNumber = firstWeek + i;
            week.init(weekNumber, null, month, year);
            week.setTag("week" + weekNumber);
            week.setOnDateSelectedListner(this);
            addView(week, i);
        }
    }
    /**
     * Recomputes the month before rebuilding rows, because addWeekViews reads firstWeek and
     * weekCount; onLayout lays out one child per week, so this must run before the first layout
     * pass.
     */
    public void init(int monthNumber){
        this.monthNumber=monthNumber;
        initMonthTime();
        addWeekViews(getContext());
        setWillNotDraw(false);
        invalidate();
    }

    private void initMonthTime() {
        // Works on a clone so that mMinDate itself is not shifted.
        Calendar c=(Calendar)mMinDate.clone();
        // The displayed month starts from its first day.
        c.add(Calendar.MONTH,monthNumber);
        c.set(Calendar.DAY_OF_MONTH, 1);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        c.setFirstDayOfWeek(mFirstDayOfWeek);
        firstDay = (Calendar) c.clone();
        // Clamping to mMinDate keeps getWeeksSinceMinDate from throwing when the min date falls
        // mid-month, e.g. min 1970/01/15 with offset 0 gives a first day of 1970/01/01.
        firstWeek = getWeeksSinceMinDate(firstDay.before(mMinDate) ? mMinDate : firstDay);
        // The row count follows the first weekday set above, so a 31-day month starting on
        // Saturday with Sunday-first weeks can span 6 rows.
        weekCount = c.getActualMaximum(Calendar.WEEK_OF_MONTH);
        lastWeek = firstWeek + weekCount;
    }

    private void initDividerPaint() {
        paintDivider = new Paint();
        paintDivider.setColor(dividerColor);
        paintDivider.setStrokeWidth(dividerWidth);
        paintDivider.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDivider(canvas);
    }

    private void drawDivider(Canvas canvas) {
        // Each line sits at the bottom edge of a row, the same y as childBottom in onLayout.
        for (int i = 0; i < weekCount; i++) {
            canvas.drawLine(0, weekHeight * (i + 1) + dividerWidth * (i), width, weekHeight * (i + 1) + dividerWidth * (i), paintDivider);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        width = r - l;
        height = b - t;
        // The height left after weekCount + 1 dividers is shared out with integer division, e.g.
        // height 500, divider 1, 5 weeks gives (500 - 6) / 5 = 98.
        weekHeight = (height - dividerWidth * (weekCount + 1)) / weekCount;
        for (int i = 0; i < weekCount; i++) {
            // Each row starts one divider below the previous row's bottom: with 98 px rows, row 0
            // spans 0 to 98 and row 1 spans 99 to 197.
            int chileTop = (weekHeight + dividerWidth) * i;
            int childBottom = weekHeight * (i + 1) + dividerWidth * (i);
            View child = getChildAt(i);
            child.layout(0, chileTop, width, childBottom);
        }
        setWillNotDraw(false);
        // Reports the row height and total height, so outer views can size themselves to one week
        // or a full month.
        if (onMonthLayoutChanged != null) {
            onMonthLayoutChanged.onMonthLayout(weekHeight, height);
        }
    }

    /**
     * Writes the parsed yyyy/MM/dd date into outDate and returns true; an empty string gives
     * false, and a parse failure logs a warning and also returns false.
     */
    public static boolean parseDate(String date, Calendar outDate) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date parsedDate = DATE_FORMATTER.parse(date);
                if (outDate == null) {
                    outDate = Calendar.getInstance();
                }
                outDate.setTime(parsedDate);
                return true;
            } catch (Exception e) {
                Log.w(LOG_TAG, "Date: " + date + " not in format: " + DATE_FORMAT);
            }
        }
        return false;
    }

    /**
     * Counts whole weeks from the start of the week that holds mMinDate, using mFirstDayOfWeek,
     * and throws if the date precedes mMinDate.
     */
    public int getWeeksSinceMinDate(Calendar date) {
        if (date.before(mMinDate)) {
            throw new IllegalArgumentException("fromDate: " + mMinDate.getTime()
                    + " does not precede toDate: " + date.getTime());
        }
        long endTimeMillis = date.getTimeInMillis()
                + date.getTimeZone().getOffset(date.getTimeInMillis());
        long startTimeMillis = mMinDate.getTimeInMillis()
                + mMinDate.getTimeZone().getOffset(mMinDate.getTimeInMillis());
        // Days from the first weekday back to mMinDate's weekday: min date on Thursday (5) with
        // Sunday (1) first gives 4 days, so a date 3 days later gives (3 + 4) / 7 = week 1.
        long dayOffsetMillis = ((mMinDate.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + DAYS_PER_WEEK) % DAYS_PER_WEEK)
                * MILLIS_IN_DAY;
        return (int) ((endTimeMillis - startTimeMillis + dayOffsetMillis) / MILLIS_IN_WEEK);
    }

    /**
     * Counts calendar months only, ignoring days: min 1970/01 and date 1971/03 give 12 + 2 = 14.
     */
    public int getMonthsSinceMinDate(Calendar date) {
        if (date.before(mMinDate)) {
            throw new IllegalArgumentException("fromDate: " + mMinDate.getTime()
                    + " does not precede toDate: " + date.getTime());
        }
        int startYear = mMinDate.get(Calendar.YEAR);
        int startMonth = mMinDate.get(Calendar.MONTH);
        int endYear = date.get(Calendar.YEAR);
        int endMonth = date.get(Calendar.MONTH);
        return (endYear - startYear) * 12 + (endMonth - startMonth);
    }

    public void setSeletedDay(Calendar calendar) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Only the row holding the day selects it; the others are cleared.
                WeekView week = (WeekView) getChildAt(i);
                // A row covers the half-open range from its first day to seven days later; a null
                // calendar clears the selection in every row.
                Calendar weekEnd = (Calendar) week.getmFirstDay().clone();
                weekEnd.add(Calendar.DATE, 7);
                boolean inWeek = calendar != null && !calendar.before(week.getmFirstDay()) && calendar.before(weekEnd);
                week.setSelectedDay(inWeek ? calendar : null);
            }
        }
    }

    @Override
    public void onDateSelected(Calendar selectedDate, int selectedDay,int day) {
        if (onDateSelectedListner != null) {
            onDateSelectedListner.onDateSelected(selectedDate,selectedDay,day);
        }
    }

    @Override
    public void onDateDisabledSelected(int day) {
        if (onDateSelectedListner != null) {
            onDateSelectedListner.onDateDisabledSelected(day);
        }
    }

    public OnDateSelectedListner getOnDateSelectedListner() {
        return onDateSelectedListner;
    }

    public void setOnDateSelectedListner(OnDateSelectedListner onDateSelectedListner) {
        this.onDateSelectedListner = onDateSelectedListner;
    }

    public void setOnMonthLayoutChanged(OnMonthLayoutChanged onMonthLayoutChanged) {
        this.onMonthLayoutChanged = onMonthLayoutChanged;
    }

    /**
     * Called at the end of each layout pass with the current row height and month height.
     */
    public static interface OnMonthLayoutChanged {
        public void onMonthLayout(int weekHeight, int monthHeight);
    }
}
