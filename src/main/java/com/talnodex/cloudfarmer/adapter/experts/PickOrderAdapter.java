/*
 * Shows an expert two kinds of farmer orders in one list: type 0 rows with the order time, and
 * other rows with the elapsed time, the reward and the distance. setMapLocation stores the
 * expert's position, which getView uses for the distance, and until it is called the distance
 * stays blank. getViewTypeCount and getItemViewType keep the two row layouts apart, so a recycled
 * view always has the layout of its own type.
 */
package com.talnodex.cloudfarmer.adapter.experts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.FarmerCallingOrder;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.NumberUtils;

import java.util.List;

/**
 * The expert's list: accepted unfinished orders (type 0) and farmers' calls to grab (type 1), the
 * calls with their distance from the expert's last fix.
 */
public class PickOrderAdapter extends BaseAdapter {
	private List<FarmerCallingOrder> data;
	private LayoutInflater inflater;
	/**
	 * Null until setMapLocation is called. Setting it does not redraw rows, so the list must be
	 * refreshed for new distances to show.
	 */
	private LatLng mapLocation;

	public PickOrderAdapter(Context context, List<FarmerCallingOrder> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setMapLocation(double latitude, double longitude) {
		mapLocation = new LatLng(latitude, longitude);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FarmerCallingOrder getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 0 is treated as view type 1.
		return getItem(position).getType() == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarmerCallingOrder item = getItem(position);
		boolean accepted = getItemViewType(position) == 0;
		if (convertView == null) {
			// The layout is chosen only on inflation; reuse is sound because the ListView hands
			// back only views of the same view type.
			int layout = accepted ? R.layout.layout_exports_pick_order_item_0 : R.layout.layout_exports_pick_order_item;
			convertView = inflater.inflate(layout, parent, false);
		}
		// Only the first character of the name is kept before "老板"; an empty or null name shows
		// "老板" alone.
		String name = item.getName();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(
				(TextUtils.isEmpty(name) ? "" : name.substring(0, 1)) + "老板");
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getServiceAddress());
		if (accepted) {
			((TextView) convertView.findViewById(R.id.order_time_tv)).setText(
					DateUtils.format(item.getOrderDate(), "MM-dd HH:mm"));
		} else {
			((TextView) convertView.findViewById(R.id.tv_pass_time)).setText(DateUtils.getFriendlyTime(item.getOrderDate()));
			((TextView) convertView.findViewById(R.id.money_tv)).setText("补助" + NumberUtils.round(item.getReward()) + "元");
			TextView distance = (TextView) convertView.findViewById(R.id.tv_distance);
			if (mapLocation == null) {
				distance.setText("");
			} else {
				// Straight-line distance in metres between the two points, divided by 1000 and
				// rounded to one decimal, e.g. 2360 m shows as "2.4公里".
				float metres = AMapUtils.calculateLineDistance(mapLocation, new LatLng(
						item.getServiceAddressLatitude(), item.getServiceAddressLongitude()));
				distance.setText(String.format("%.1f公里", metres / 1000f));
			}
		}
		return convertView;
	}
}
