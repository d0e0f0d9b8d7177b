/*
 * Formats numbers as strings rounded half up to a fixed number of decimals, two unless a scale is
 * given.
 */
package com.talnodex.cloudfarmer.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberUtils {
	
	public static String round(String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		} else {
			// A leading dot gets a zero in front, so ".5" becomes "0.50". Text that BigDecimal
			// cannot parse throws NumberFormatException.
			if (number.startsWith(".")) {// 将".xxx"类型的数据，转为标准的数字标识方式："0.xxx"，
				number = "0" + number;
			}
			return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
	}
	
	public static String round(double number) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 is really slightly below
		// it and rounds to 2.67.
		return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String round(double number, int scale) {
		return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String round(float number, int scale) {
		return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}
}
