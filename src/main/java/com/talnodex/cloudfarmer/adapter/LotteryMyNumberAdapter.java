/*
 * Lists the user's lottery numbers with the draw date, the number and the result. Each row's three
 * text views are looked up once, when the row is inflated, and stored as an array in the view's
 * tag. Recycled rows read the array back instead of calling findViewById again.
 */
package com.talnodex.cloudfarmer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.MyLotteryInfoVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * My lottery numbers: draw date, number and prize. A null prize name is a number of the current,
 * not yet drawn period.
 */
public class LotteryMyNumberAdapter extends BaseAdapter {

	private final ArrayList<MyLotteryInfoVO> data;
	/**
	 * One formatter shared by all rows of this adapter.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public LotteryMyNumberAdapter(ArrayList<MyLotteryInfoVO> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyLotteryInfoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mylottery, parent, false);
			// The tag order is fixed: index 0 is the date, 1 the number and 2 the result, and the
			// reads below depend on it.
			convertView.setTag(new TextView[]{(TextView) convertView.findViewById(R.id.tv_date),
					(TextView) convertView.findViewById(R.id.tv_number),
					(TextView) convertView.findViewById(R.id.tv_result)});
		}
		TextView[] tvs = (TextView[]) convertView.getTag();
		MyLotteryInfoVO vo = data.get(position);
		// A missing draw date shows blank instead of passing null to the formatter.
		tvs[0].setText(vo.getLotteryDate() == null ? "" : sdf.format(vo.getLotteryDate()));
		tvs[1].setText(vo.getLotteryNumber());
		String prize = vo.getPrizeName();
		// The result has three cases. A null prize means the number has not been drawn yet (待开奖).
		// An empty string or the literal text "null" means no prize (未中奖). Anything else is the
		// prize name, shown as is.
		if (prize == null) {
			tvs[2].setText("待开奖");
		} else {
			tvs[2].setText(TextUtils.isEmpty(prize) || "null".equals(prize) ? "未中奖" : prize);
		}
		return convertView;
	}
}
