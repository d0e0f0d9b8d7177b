package com.talnodex.cloudfarmer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts article dates ("yyyy-MM-dd", any time part after it is ignored) to and from Date.
 */
public class TimeConver {
	private static final String PATTERN = "yyyy-MM-dd";

	public static Date ConverToDate(String date) throws ParseException {
		return new SimpleDateFormat(PATTERN).parse(date);
	}

	public static String ConverToString(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}
}
