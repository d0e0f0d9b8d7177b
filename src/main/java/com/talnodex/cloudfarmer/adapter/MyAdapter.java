/*
 * Feeds a ViewPager with fragments from a list, page i being list element i; a null list gives no
 * pages.
 */
package com.talnodex.cloudfarmer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class MyAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment yet for the position, so
		// later changes to the list do not replace pages already created.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
