/*
 * Shows user-search results as one text line per user: the name, then the mobile number when there
 * is one. A null result list counts as empty.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

import java.util.List;

/**
 * Search result rows: the user's name and mobile.
 */
public class SearchAdapter extends BaseAdapter {
	private List<AdaptersearchBean.DataBean> data;
	private LayoutInflater inflater;

	public SearchAdapter(Context context, List<AdaptersearchBean.DataBean> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_search_item, parent, false);
		}
		AdaptersearchBean.DataBean item = data.get(position);
		String text = item.getName();
		// Two spaces separate the name from the mobile, e.g. name "A" with mobile "123" gives "A
		// 123"; an empty mobile leaves the name alone.
		if (!TextUtils.isEmpty(item.getMobile())) {
			text = text + "  " + item.getMobile();
		}
		((TextView) view.findViewById(R.id.tv_search_item)).setText(text);
		return view;
	}
}
