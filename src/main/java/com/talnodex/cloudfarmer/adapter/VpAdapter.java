/*
 * Shows a fixed set of prebuilt image views as pager pages. instantiateItem adds the page's view
 * to the container and returns that view as the page key, and isViewFromObject matches it by
 * identity. destroyItem removes the view, so it has no parent when it is added again later.
 */
package com.talnodex.cloudfarmer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Banner pages: one prepared image view per page.
 */
public class VpAdapter extends PagerAdapter {
	private ArrayList<ImageView> views;

	public VpAdapter(ArrayList<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = views.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
