/*
 * Builds a Universal Image Loader display configuration: one placeholder drawable for loading,
 * empty URIs and failures, memory and disk caching, EXIF-aware orientation, and power-of-two
 * downsampling.
 */
package com.talnodex.cloudfarmer.utils;

import com.talnodex.cloudfarmer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片显示设置
 *
 */
public class ImageOptions {

	public static DisplayImageOptions setOptions() {
		// A new options object is built on every call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tupian)
				.showImageForEmptyUri(R.drawable.tupian)
				.showImageOnFail(R.drawable.tupian)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		return options;
	}

}
