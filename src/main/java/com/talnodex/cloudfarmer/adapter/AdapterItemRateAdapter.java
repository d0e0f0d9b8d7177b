/*
 * Shows the expert's ratings as list rows: a shortened farmer name, a star rating, the comment
 * text and the rating time. The list given to the constructor is kept by reference and read on
 * each getView, so every element must be a RateBean.DataBean for the cast in getItem to succeed.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.RateBean;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.List;

/**
 * The expert's ratings (RateBean.DataBean rows): farmer, stars, comment and time.
 */
public class AdapterItemRateAdapter extends BaseAdapter {
	private List<Object> objects;
	private LayoutInflater layoutInflater;

	public AdapterItemRateAdapter(Context context, List<Object> objects) {
		this.objects = objects;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public RateBean.DataBean getItem(int position) {
		return (RateBean.DataBean) objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_item_rate, parent, false);
		}
		// The score is cast to float for the RatingBar, so a score of 4 fills four stars.
		RateBean.DataBean item = getItem(position);
		// Only the first character of the name is shown, followed by "老板"; an empty or null name
		// leaves the field blank rather than showing "老板" alone.
		String name = item.getFarmerName();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(
				TextUtils.isEmpty(name) ? "" : name.substring(0, 1) + "老板");
		((RatingBar) convertView.findViewById(R.id.comment_rate_bar)).setRating((float) item.getScore());
		((TextView) convertView.findViewById(R.id.comment_content_tv)).setText(item.getContent());
		// Ratings of this year leave the year out.
		((TextView) convertView.findViewById(R.id.rate_time_tv)).setText(DateUtils.format(item.getCreateDate(),
				DateUtils.isThisYear(item.getCreateDate()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
