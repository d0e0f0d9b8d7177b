/*
 * Lists sow reminders, each row showing the reminder tag and a sentence built from the sow count,
 * the reminder text and, when known, the mating day. A null list counts as empty.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The reminders due on the calendar's focused day, in list order: the remind tag, then
 * "N头母猪 <text>" with the mating day.
 */
public class SowRemindAdapter extends BaseAdapter {
	/**
	 * Shared by all rows; it renders a date as month and day, e.g. March 5 becomes "03月05日".
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
	private final LayoutInflater inflater;
	private final List<PigRemindData> data;

	public SowRemindAdapter(Context context, List<PigRemindData> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layout_sow_remind_listitem, parent, false);
		// Example: pigNumber 3 and a matingDate of March 5 give "3头母猪" + remindText +
		// "（03月05日配种）"; with no mating date the bracketed part is left off.
		PigRemindData d = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_pig_tag)).setText(d.tag);
		((TextView) convertView.findViewById(R.id.tv_remind_text)).setText(d.pigNumber + "头母猪" + d.remindText
				+ (d.matingDate == null ? "" : "（" + format.format(d.matingDate) + "配种）"));
		return convertView;
	}
}
