/*
 * Lists pushed messages, each row showing the title and a publish time formatted by
 * DateUtils.getFriendlyTime. The list given to the constructor is kept and read directly, so
 * changes to it show after notifyDataSetChanged. It must not be null, because getCount calls size
 * on it.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.expert.MyNewMessage;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.ArrayList;

/**
 * Messages of MyNewMessage: title and publishing time.
 */
public class MyNewMessageAdapter extends BaseAdapter {
	private ArrayList<MyNewMessage.MessageBean.DataBean> data;
	private LayoutInflater inflater;

	public MyNewMessageAdapter(Context context, ArrayList<MyNewMessage.MessageBean.DataBean> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyNewMessage.MessageBean.DataBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false gives the row the parent's layout
			// params without adding it, since the ListView adds it itself.
			convertView = inflater.inflate(R.layout.layout_push_message, parent, false);
		}
		MyNewMessage.MessageBean.DataBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_messsagetitle)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_message_time)).setText(DateUtils.getFriendlyTime(item.getPubTime()));
		return convertView;
	}
}
