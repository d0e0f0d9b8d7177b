package com.talnodex.cloudfarmer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: day truncation, formatting and relative times.
 */
public class DateUtils {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/** Sets the calendar to 00:00:00.000 of its day, in place. */
	public static void beginningOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** Midnight at the start of the given day, as a new Date. */
	public static Date beginningOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		beginningOfDay(c);
		return c.getTime();
	}

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 1 January of the current year, 00:00. */
	public static Date getCurrYearFirstDay() {
		Calendar c = Calendar.getInstance();
		beginningOfDay(c);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTime();
	}

	public static boolean isThisYear(long time) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) == year;
	}

	/** The current time, for "last refreshed" labels. */
	public static String getTime() {
		return format(System.currentTimeMillis(), "MM-dd HH:mm");
	}

	/**
	 * "N分钟前" within an hour, "N小时前" within a day, "N天前" within 30 days, else the date;
	 * "" for no time (0 or less).
	 */
	public static String getFriendlyTime(long time) {
		if (time <= 0) {
			return "";
		}
		long diff = Math.max(0, System.currentTimeMillis() - time);
		if (diff < HOUR) {
			return Math.max(1, diff / MINUTE) + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return format(time, "yyyy-MM-dd");
	}
}
