/*
 * Binds each pig batch, paired with its loss record, to a row that shows the batch id between two
 * localized strings, the average weight, the stock and a seek bar for choosing how many pigs were
 * lost. The constructor snapshots the counts of records that already have an id, and getView uses
 * that snapshot to work out the stock the bar may range over. Moving the bar writes the chosen
 * loss as a negative pigNum into the pair's PigAdd. When the pair has no PigAdd, it creates one
 * and stores it in the pair, so the caller reads the edits back from the same list it passed in.
 */
package com.talnodex.cloudfarmer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.ValuePair;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/*圈栏猪陪养编辑页面适配器*/
public class FarmEditAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<ValuePair<PigBatch, PigAdd>> list;// 被适配的数据
	/**
	 * Average weight is shown with one decimal place, so 52.46 becomes 52.5.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Each saved record's count as loaded. savePigAdd has already taken it off the batch stock.
	 */
	private Map<PigAdd, Integer> savedNums = new IdentityHashMap<>();

	/**
	 * Only records with a non-null id are put into savedNums. Records are keyed by identity, so a
	 * PigAdd that the seek bar creates later is never found there, even if it equals a saved one.
	 */
	public FarmEditAdapter(Context context,
			List<ValuePair<PigBatch, PigAdd>> list) {
		this.context = context;
		this.list = list;
		for (int i = 0; list != null && i < list.size(); i++) {
			PigAdd pa = list.get(i).getValue();
			if (pa != null && pa.getId() != null) {
				savedNums.put(pa, pa.getPigNum());
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {// 第一次
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_death_edit, null);
			viewHolder.Batch_edit_tv = (TextView) convertView
					.findViewById(R.id.Batch_edit_tv);
			viewHolder.Batch_unit_tv = (TextView) convertView
					.findViewById(R.id.Batch_unit_tv);
			viewHolder.Batch_num_tv = (TextView) convertView
					.findViewById(R.id.Batch_num_tv);
			viewHolder.batch_edit_sb = (SeekBar) convertView
					.findViewById(R.id.batch_edit_sb);
			viewHolder.death_edit_tv = (TextView) convertView
					.findViewById(R.id.death_edit_tv);
			convertView.setTag(viewHolder);// 与View绑定
		} else {// 不是第一次
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取国际化资源
		String di = context.getResources().getString(R.string.di);
		String pi = context.getResources().getString(R.string.pi);

		// 设置数据
		final ValuePair<PigBatch, PigAdd> value = list.get(position);

		final PigBatch pb = value.getKey();
		final PigAdd pa = value.getValue();
		// A saved loss is a negative count already taken off the stock, so subtracting it adds the
		// loss back: a stock of 50 with a saved pigNum -5 gives 55. A loss picked on this screen
		// is not taken off until it is saved, so the stock is shown as it is.
		int stock = 0;
		if (pa != null && savedNums.containsKey(pa)) {
			stock = pb.getStock() - savedNums.get(pa);
		} else {
			stock = pb.getStock();
		}

		viewHolder.Batch_edit_tv.setText(di + pb.getId() + pi);
		viewHolder.Batch_unit_tv.setText(df.format(pb.getAvgWeight()) + "公斤/头");
		viewHolder.Batch_num_tv.setText(stock + "头");

		// The listener is cleared first because a recycled row still carries the previous row's
		// listener. Without this, setMax and setProgress below would write this row's values into
		// that other row's record.
		viewHolder.batch_edit_sb.setOnSeekBarChangeListener(null);
		// Capping the bar at this stock keeps a loss from exceeding the pigs available; a stock of
		// 0 allows only a loss of 0.
		viewHolder.batch_edit_sb.setMax(stock);
		if (pa != null) {
			// pigNum holds a loss as a negative number, so its absolute value is shown and used as
			// the progress: -5 shows as 5.
			viewHolder.death_edit_tv.setText("损失"
					+ Math.abs(pa.getPigNum()) + "头");
			viewHolder.batch_edit_sb.setProgress(Math.abs(pa.getPigNum()));
		} else {
			viewHolder.death_edit_tv.setText("损失0头");
			viewHolder.batch_edit_sb.setProgress(0);
		}

		// 设置监听
		viewHolder.batch_edit_sb.setOnSeekBarChangeListener(new MySeekBarListner(
				viewHolder.death_edit_tv, pa, pb, value, stock));

		return convertView;
	}

	// 进度条的监听
	private class MySeekBarListner implements SeekBar.OnSeekBarChangeListener {
		private TextView death_edit_tv;
		private PigAdd pa;
		private PigBatch pb;
		private ValuePair<PigBatch, PigAdd> value;
		private int stock;

		public MySeekBarListner(TextView death_edit_tv, PigAdd pa,
				PigBatch pb, ValuePair<PigBatch, PigAdd> value, int stock) {
			this.death_edit_tv = death_edit_tv;
			this.pa = pa;
			this.pb = pb;
			this.value = value;
			this.stock = stock;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			death_edit_tv.setText("损失" + progress + "头");

			// When the row has no record yet, the first move creates one and stores it in the
			// pair, and later moves update that same object through the pa field. The new record
			// has no id and no savedNums entry, so the stock shown on the next bind does not
			// change.
			if (pa == null) {
				pa = new PigAdd();
				pa.setPigNum(-progress);
				pa.setCreateAt(new Date());
				value.setValue(pa);
			} else {
				pa.setPigNum(-progress);
				pa.setCreateAt(new Date());
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	class ViewHolder {
		TextView Batch_edit_tv;
		TextView Batch_unit_tv;
		TextView Batch_num_tv;
		SeekBar batch_edit_sb;
		TextView death_edit_tv;
	}
}
