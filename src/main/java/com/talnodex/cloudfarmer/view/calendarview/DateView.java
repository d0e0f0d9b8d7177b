/*
 * View base that holds a min and max date and the first day of the week read from the CalendarView
 * styleable attributes, and converts a date into a week index counted from the week that contains
 * mMinDate. Static helpers parse yyyy/MM/dd strings and format dates, calendars or epoch millis,
 * either with that pattern or with one given by the caller.
 */
package com.talnodex.cloudfarmer.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talnodex.cloudfarmer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateView extends View {

	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	public static final long MILLIS_IN_DAY = 86400000L;

	protected static final int DAYS_PER_WEEK = 7;

	private static final String DATE_FORMAT = "yyyy/MM/dd";

	public static final String DEFAULT_MIN_DATE = "1970/01/01";

	public static final String DEFAULT_MAX_DATE = "2900/01/01";

	/**
	 * 7 * 86400000 = 604800000 milliseconds.
	 */
	private static final long MILLIS_IN_WEEK = MILLIS_IN_DAY * DAYS_PER_WEEK;

	protected Calendar mMinDate;

	protected Calendar mMaxDate;

	private static final String LOG_TAG = DateView.class.getName();

	/**
	 * Uses the Calendar.SUNDAY..SATURDAY constants (1 to 7); the constructor taking attributes
	 * overrides it from the firstDayOfWeek attribute.
	 */
	protected int mFirstDayOfWeek = Calendar.SUNDAY;

	private static final DateFormat DATE_FORMATTER = new SimpleDateFormat(
			DATE_FORMAT);

	/**
	 * Week rows are aligned to mFirstDayOfWeek, so index 0 is the week containing mMinDate, not
	 * the seven days starting at it; a date before mMinDate throws.
	 */
	public int getWeeksSinceMinDate(Calendar date) {
		if (date.before(mMinDate)) {
			throw new IllegalArgumentException("fromDate: "
					+ mMinDate.getTime() + " does not precede toDate: "
					+ date.getTime());
		}
		// Adding the zone offset turns both instants into local wall-clock millis, so time zone
		// and daylight-saving shifts do not move a date across a day boundary.
		long endTimeMillis = date.getTimeInMillis()
				+ date.getTimeZone().getOffset(date.getTimeInMillis());
		long startTimeMillis = mMinDate.getTimeInMillis()
				+ mMinDate.getTimeZone().getOffset(mMinDate.getTimeInMillis());
		// Days from the week start back to mMinDate's weekday: a Thursday min date (5) with Sunday
		// first (1) gives (5 - 1 + 7) % 7 = 4 days, so a date 3 days later reaches 7 days and
		// falls in week 1.
		long dayOffsetMillis = ((mMinDate.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek
				+ DAYS_PER_WEEK) % DAYS_PER_WEEK) * MILLIS_IN_DAY;
		return (int) ((endTimeMillis - startTimeMillis + dayOffsetMillis) / MILLIS_IN_WEEK);
	}

	/**
	 * Same contract as CalendarView.parseDate: true and outDate set on success, false with outDate
	 * unchanged on empty or unparsable text.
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
				Log.w(LOG_TAG, "Date: " + date + " not in format: "
						+ DATE_FORMAT);
			}
		}
		return false;
	}

	public DateView(Context context) {
		super(context);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both bounds start as the current time and are then replaced by the parsed attribute or
		// the default string.
		if (mMinDate == null) {
			mMinDate = Calendar.getInstance();
		}

		if (mMaxDate == null) {
			mMaxDate = Calendar.getInstance();
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CalendarView);

		// styleable index 1: firstDayOfWeek
		mFirstDayOfWeek = typedArray.getInt(1, Calendar.SUNDAY);

		// styleable index 8: minDate
		String minDate = typedArray.getString(8);
		if (!parseDate(minDate, mMinDate)) {
			parseDate(DEFAULT_MIN_DATE, mMinDate);
		}

		// styleable index 9: maxDate
		String maxDate = typedArray.getString(9);
		if (!parseDate(maxDate, mMaxDate)) {
			parseDate(DEFAULT_MAX_DATE, mMaxDate);
		}

		if (mMaxDate != null && mMaxDate.before(mMinDate)) {
			throw new IllegalArgumentException(
					"Max date cannot be before min date.");
		}

		typedArray.recycle();
	}

	/**
	 * Creates a new {@code Calendar} object that matches the locale and includes matching values
	 * for all supported fields.
	 * 
	 * @param oldCalendar
	 *            May be used to restore values to the new instance
	 */
	private static Calendar getCalendarForLocale(Calendar oldCalendar,
			Locale locale) {
		// With no calendar given, the result holds the current time in the given locale.
		if (oldCalendar == null) {
			return Calendar.getInstance(locale);
		} else {
			final long currentTimeMillis = oldCalendar.getTimeInMillis();
			final Calendar newCalendar = Calendar.getInstance(locale);
			newCalendar.setTimeInMillis(currentTimeMillis);
			return newCalendar;
		}
	}

	/*
	 * 获取指定的格式的日期
	 */

	public static String fomate(Date date) {
		return DATE_FORMATTER.format(date);
	}

	/*
	 * 获取指定的格式的日期
	 */

	public static String fomate(Calendar date) {
		return DATE_FORMATTER.format(date.getTime());
	}

	/*
	 * 获取指定的格式的日期
	 */

	public static String fomate(Calendar date, String fomate) {
		// A new formatter is built on each call with the caller's pattern, unlike the overloads
		// that use the shared yyyy/MM/dd formatter.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fomate);
		return simpleDateFormat.format(date.getTime());
	}

	/*
	 * 获取指定的格式的日期
	 */

	public static String fomate(Date date, String fomate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fomate);
		return simpleDateFormat.format(date);
	}

	/*
	 * 获取指定的格式的日期
	 */

	public static String fomate(long time, String fomate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fomate);
		// The long is taken as epoch milliseconds, which DateFormat accepts as a Number argument.
		return simpleDateFormat.format(time);
	}
}
