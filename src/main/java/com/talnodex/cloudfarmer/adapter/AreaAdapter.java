/*
 * Lists regions to pick from, one region name per row, and uses each region's code as the row id.
 * A null list counts as empty.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Area;

import java.util.List;

/**
 * 地区选择列表：每行显示一个地区名
 */
public class AreaAdapter extends BaseAdapter {
	private final Context context;
	private final List<Area> areas;

	public AreaAdapter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Area getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the region code, so click listeners receive the code directly as their id
		// argument.
		return areas.get(position).getCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout's root is the TextView itself, which is why the recycled view is cast
			// directly to TextView below.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_area_listitem, parent, false);
		}
		((TextView) convertView).setText(areas.get(position).getName());
		return convertView;
	}
}
