/*
 * Map mode for stock. It ranks the own fat-pig count against nearby farms, passes the result to
 * HerdsAnalyzeActivity as extras, and shows the total count in the value view. One Intent is built
 * in the constructor and reused for activation, the hint text and the own marker, so all three
 * carry the extras from the latest initLocalData.
 */
package com.talnodex.cloudfarmer.datahandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.HerdsAnalyzeActivity;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.PigStockService;
import com.talnodex.cloudfarmer.data.ValuePair;

import java.util.List;

/**
 * 更进的状态管理
 * 
 */
public class HavePigMapState extends AbstractMapState {
	/**
	 * Holds the fat-pig count and hides the inherited TextView num, which is why the view is
	 * reached as super.num.
	 */
	private int num;
	private int fatPigNum;
	private List<ValuePair<PigBatch, PigAdd>> todayPigAdds;
	private Intent intent;

	public HavePigMapState(Context context) {
		super(context);
		intent = new Intent(mContext, HerdsAnalyzeActivity.class);
	}

	/**
	 * 统计存栏少于自己的附近养殖户数并给出星级
	 */
	@Override
	public void initLocalData() {
		super.initLocalData();
		 num = FarmService.getFatPigNum();
       // A farm counts as below when its first entry has fewer pigs, or when it has no entry at
       // all; equal counts do not.
       int below = 0;
       for (NearFarm info : nearFarm) {
          List<NearFarmInfo> sub = info.getNearFarmInfoList();
          if (sub.size() > 0) {
             NearFarmInfo one = sub.get(0);
             if (num > one.getPigNum()) {
                below++;
             }
          } else {//没有获取到数据的默认存栏为0
             below++;
          }
       }
       // Thresholds are strict: with 10 farms and 7 below, the rate of 0.7 gives 四星; exactly 0.9
       // gives 四星, not 五星; exactly 0.3 or no nearby farms keeps 二星.
       String ans = "二星";
       if (nearFarm.size() > 0) {
          double rate = below / (double) nearFarm.size();
          if (rate > 0.9) {
             ans = "五星";
          } else if (rate > 0.6) {
             ans = "四星";
          } else if (rate > 0.3) {
             ans = "三星";
          }
       }
       // putExtra overwrites the previous values on the shared Intent each time local data is
       // loaded.
       intent.putExtra("belowFarm", below);
       intent.putExtra("changzhu", ans);
	}

	@Override
	public void refresh() {
		// super.num is needed here, since plain num names the int field.
		super.num.setText(String.format("共%d头", PigStockService.getAllFatNum()));
		dan.setText("");
		if (l != null)
			l.onMapDataChange();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			mContext.startActivity(intent);
			tvTishi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mContext.startActivity(intent);
				}
			});
			super.num.setText(String.format("共%d头", PigStockService.getAllFatNum()));
		}
	}
	
	

	@Override
	public void initNetworkData(double latitude, double longitude) {

	}

	@Override
	public void handleMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {// 关闭窗口
			marker.hideInfoWindow();
		} else {// 展示窗口
			marker.showInfoWindow();
		}
	}

	@Override
	public void handleSelfClick(Marker marker) {
		mContext.startActivity(intent);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The farm attached in addMapMarker; only its first NearFarmInfo entry is read.
		NearFarm info = (NearFarm) marker.getObject();
		TextView tv = new TextView(mContext);
		List<NearFarmInfo> infos = info.getNearFarmInfoList();
		if (infos.isEmpty()) {
			tv.setText("该用户没有存栏");
		} else {
			String con = "育肥猪存栏:" + infos.get(0).getPigNum();
			tv.setText(con);
		}
		tv.setBackgroundResource(R.drawable.map_pop);
		return tv;
	}

}
