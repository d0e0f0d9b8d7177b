/*
 * Lists text options of which at most one is selected, marked by the text view's selected state
 * and a visible tick. setSelection stores the index and redraws; getSelectionIndex returns it. -1
 * means nothing is selected, and any index outside the list likewise marks no row.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.talnodex.cloudfarmer.R;

/**
 * Text options (e.g. cancel reasons) of which one is picked; -1 until one is.
 */
public class SingleChoiseAdapter extends BaseAdapter {
	private List<String> data;
	private LayoutInflater inflater;
	private int selection = -1;
	/** The row layout; it holds a text view "tv" and a tick "iv". */
	protected int layout = R.layout.layout_single_choise_item;

	public SingleChoiseAdapter(Context context, List<String> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	public int getSelectionIndex() {
		return selection;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// layout is read here rather than in the constructor, so a subclass may change it in
			// its own constructor after super returns.
			view = inflater.inflate(layout, parent, false);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(data.get(position));
		boolean selected = position == selection;
		tv.setSelected(selected);
		// INVISIBLE rather than GONE keeps the tick's space, so the text does not shift when the
		// selection moves.
		view.findViewById(R.id.iv).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
