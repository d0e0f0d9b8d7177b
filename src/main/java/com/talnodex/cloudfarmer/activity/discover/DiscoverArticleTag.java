package com.talnodex.cloudfarmer.activity.discover;

/**
 * Table Tag
 * 
 * tag=0   趣味生活文章
 * tag=1   热门活动
 * 
 */

public class DiscoverArticleTag {
	/**
	 * Selects which list's cached articles a service call reads, counts or clears.
	 */
	public static final int TAG_FUN_LIFE = 0;
	public static final int TAG_HOT_ACTIVITY = 1;
}
