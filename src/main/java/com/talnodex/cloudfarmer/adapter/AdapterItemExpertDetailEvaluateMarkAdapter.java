/*
 * Binds an expert's rating labels to list rows, each row showing the label text and how many times
 * it was given. The list starts empty, so getCount returns 0 until setObjects hands over a list.
 * getView then inflates a row or reuses one and fills its two text views from getItem.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.ExpertEvaluateDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An expert's rating labels (ExpertEvaluateDetailBean.DataBean.LabelBean) with their counts.
 */
public class AdapterItemExpertDetailEvaluateMarkAdapter extends BaseAdapter {
	/**
	 * A raw list: every element must be a LabelBean, because getItem casts it and any other type
	 * throws ClassCastException when the row is drawn.
	 */
	private List objects = new ArrayList();
	private LayoutInflater layoutInflater;

	public AdapterItemExpertDetailEvaluateMarkAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
	}

	/** Keeps the list itself; call notifyDataSetChanged after changing it. */
	public void setObjects(List objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ExpertEvaluateDetailBean.DataBean.LabelBean getItem(int position) {
		return (ExpertEvaluateDetailBean.DataBean.LabelBean) objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_item_expert_detail_evaluate_mark, parent, false);
		}
		// The count is turned into text by concatenation, e.g. 7 becomes "7"; passing the int
		// straight to setText would make Android read it as a string resource id.
		ExpertEvaluateDetailBean.DataBean.LabelBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_evaluate_content)).setText(item.getLabel());
		((TextView) convertView.findViewById(R.id.tv_evaluate_times)).setText("" + item.getCount());
		return convertView;
	}
}
