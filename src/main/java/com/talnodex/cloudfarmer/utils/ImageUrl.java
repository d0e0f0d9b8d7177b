/*
 * Prefixes a relative image path with the server image base and turns backslashes into slashes.
 * Null or empty input gives an empty string.
 */
package com.talnodex.cloudfarmer.utils;

import android.text.TextUtils;

import com.talnodex.cloudfarmer.Constants;

public class ImageUrl {
	public static String getImageUrl(String url) {
		return TextUtils
				.isEmpty(url) ? "" : Constants.URL_SERVER_IMAGE
				+ url
						.replace(
								"\\",
								"/");
	}
}
