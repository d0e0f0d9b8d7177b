/*
 * Lists sow reminders from a list of PigRemindData, grouping adjacent rows that share a reminder
 * date. Only the first row of a date group shows a day label, computed against the local midnight
 * captured when the adapter is built, and a divider line shows only under the last row of a group.
 * Tapping a row records an event through UMengHelper and opens PigMatingPlanActivity with that
 * reminder. setData swaps the list and triggers a redraw.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.PigMatingPlanActivity;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.Calendar;
import java.util.List;

public class PigRemindAdapter extends BaseAdapter{

	private List<PigRemindData> data;
	/**
	 * Local midnight of the day the adapter was constructed; it is never refreshed, so labels stay
	 * relative to that day.
	 */
	private long today;
	/**
	 * Milliseconds in 24 hours; the l suffix keeps the product a long.
	 */
	private static long aDay = 24*60*60*1000l;
	
	public PigRemindAdapter(List<PigRemindData> data) {
		this.data = data;
		
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTime().getTime();
	}
	
	@Override
	public int getCount() {
		// A null list means zero rows, so getItem and getView are never asked for a position.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, final ViewGroup parent) {
		if(view == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pig_remind, null);
			Holder holder = new Holder();
			holder.day = (TextView) view.findViewById(R.id.tv_remind_day);
			holder.text = (TextView) view.findViewById(R.id.tv_remind_text);
			holder.line = view.findViewById(R.id.line);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();
		final PigRemindData d = data.get(pos);
		holder.text.setText(d.pigNumber+"头母猪"+ d.remindText);
		// Only adjacent rows are compared, so a date group collapses under one label only if the
		// list is in date order.
		if(pos!=0 && d.remindDate.equals(data.get(pos-1).remindDate)){
			holder.day.setText(null);
		}else{
			// Integer division truncates, e.g. a reminder at midnight two days ahead gives
			// 172800000/86400000 = 2, shown as "2天后", while any gap under a day gives 0, "今天".
			long cha = d.remindDate.getTime()-today;
			if (cha/aDay == 0) {
				holder.day.setText("今天");
			} else if (cha/aDay == 1) {
				holder.day.setText("明天");
			} else  {
				holder.day.setText(String.format("%d天后", cha/aDay));
			}
		}
		// Hiding the divider when the next row has the same date keeps groups visually joined; the
		// last row always shows it.
		if(pos!= data.size()-1 && d.remindDate.equals(data.get(pos+1).remindDate)){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		
		// The listener is set again on every bind so a recycled view captures the current item d.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.event(parent.getContext(), "numberpig_event_click_day_remind_activity");
				Intent i = new Intent();
				i.setClass(parent.getContext(), PigMatingPlanActivity.class);
				i.putExtra("remind", d);
				parent.getContext().startActivity(i);
			}
		});
		return view;
	}

	private static class Holder{
		public TextView day;
		public TextView text;
		public View line;
	}
	
	public void setData(List<PigRemindData> data){
		this.data = data;
		this.notifyDataSetChanged();
	}
}
