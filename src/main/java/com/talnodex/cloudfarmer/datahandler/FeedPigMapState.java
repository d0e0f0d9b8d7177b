/*
 * Map mode for feeding profit. The value views show the average profit per household, and both
 * activation and the own marker open the benefit analysis screen, while the hint text opens
 * today's feed usage. Info windows on other farms compare their earnings with today's feed profit
 * when one is stored.
 */
package com.talnodex.cloudfarmer.datahandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BenefitAnalyzeActivity;
import com.talnodex.cloudfarmer.activity.FeedTodayUseActivity;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.data.FeedService;

import java.util.List;

/**
 * 饲喂收益的状态管理
 * 
 */
public class FeedPigMapState extends AbstractMapState {

	/**
	 * Loaded together with the other local data and read by getInfoWindow for the profit
	 * comparison.
	 */
	private PigFeed todayFeed;

	public FeedPigMapState(Context context) {
		super(context);
	}

	@Override
	public void initLocalData() {
		super.initLocalData();
		todayFeed = FeedService.getTodayFeed();
	}

	@Override
	public void refresh() {
		// Example: an average of 12.36 is shown as "12.4元", with one decimal place.
		num.setText(String.format("%.1f", FeedService.getAvgProfit()) + "元");
		dan.setText("/每户");
		if (l != null)
			l.onMapDataChange();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			Intent intent = new Intent(mContext, BenefitAnalyzeActivity.class);
			mContext.startActivity(intent);
			tvTishi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, FeedTodayUseActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		// These lines run whether active is true or false, so the views are rewritten on
		// deactivation too.
		num.setText(String.format("%.1f", FeedService.getAvgProfit()) + "元");
		dan.setText("/每户");
	}

	@Override
	public void initNetworkData(double latitude, double longitude) {
	}

	@Override
	public void handleMarkerClick(Marker marker) {
		// Each click toggles the window, so a second click on the same marker closes it.
		if (marker.isInfoWindowShown()) {// 关闭窗口
			marker.hideInfoWindow();
		} else {// 展示窗口
			marker.showInfoWindow();
		}
	}

	@Override
	public void handleSelfClick(Marker marker) {
		Intent intent = new Intent(mContext, BenefitAnalyzeActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The farm attached in addMapMarker; only its first NearFarmInfo entry is shown.
		NearFarm info = (NearFarm) marker.getObject();
		TextView tv = new TextView(mContext);
		final List<NearFarmInfo> infos = info.getNearFarmInfoList();
		if (infos.isEmpty()) {
			tv.setText("该用户没有收益信息");
		} else {
			String con = "育肥猪存栏:" + infos.get(0).getPigNum() + "头";
			if (todayFeed != null) {// 没有今日饲喂数据时不做收益比较
				// Equal profit counts as higher for the own farm.
				if (todayFeed.getProfit() >= infos.get(0).getEarn()) {
					con += "\n我的收益比他高多了";
				} else {
					con += "\n再加把油我的收益就能超过他了！";
				}
			}
			tv.setText(con);
		}
		tv.setBackgroundResource(R.drawable.map_pop);
		return tv;
	}

}
