/*
 * Lists followers one per row, with name, phone, address, sow and fat-pig stock and weekly
 * activity. Row ids are the follower's uid, so item-click handlers get the uid directly. The list
 * from the constructor is read as is and must not be null.
 */
package com.talnodex.cloudfarmer.adapter.follow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.follow.Follower;

import java.util.List;

/**
 * Follower rows: name (farm name when the user has none), phone, address, sow and fat-pig stock
 * and weekly activity.
 */
public class MyFollowerAdapter extends BaseAdapter {
	private List<Follower> data;
	private LayoutInflater inflater;

	public MyFollowerAdapter(Context context, List<Follower> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getUid();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_my_follower_item, parent, false);
		}
		// Each count is concatenated after a label and a space, e.g. a sow stock of 12 shows "母猪
		// 12".
		Follower f = data.get(position);
		// Falls back to the business name when the personal name is null or empty.
		String name = TextUtils.isEmpty(f.getName()) ? f.getBisName() : f.getName();
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_phone)).setText(f.getBisPhone());
		((TextView) view.findViewById(R.id.tv_address)).setText(f.getAddress());
		((TextView) view.findViewById(R.id.tv_muzhu_count)).setText("母猪 " + f.getPigSowStock());
		((TextView) view.findViewById(R.id.tv_feizhu_count)).setText("肥猪 " + f.getPigFatStock());
		((TextView) view.findViewById(R.id.tv_week_count)).setText("周活跃 " + f.getWeekLive());
		return view;
	}
}
