/*
 * Base64-encodes and decodes strings with Android's Base64 using DEFAULT flags.
 */
package com.talnodex.cloudfarmer.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {
	
	/**
	 * 对字符串进行base64编码，编码方式：utf-8
	 * @param string 待编码的字符串
	 * @return
	 */
	public static String encodeString(String string) {
		if (!TextUtils.isEmpty(string)) {
			// getBytes uses the platform default charset, and DEFAULT flags wrap the output with
			// line breaks. Null or empty input is returned unchanged.
			return Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
		} else {
			return string;
		}
	}
	
	/**
	 * 对字符串进行base64解码，编码方式：utf-8
	 * @param string 待解码的字符串
	 * @return
	 */
	public static String decodeString(String string) {
		if (!TextUtils.isEmpty(string)) {
			return new String(Base64.decode(string.getBytes(), Base64.DEFAULT));
		} else {
			return string;
		}
	}
}
