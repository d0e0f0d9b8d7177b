/*
 * Map mode for changes in fat-pig stock. It shows the total fat-pig count, and on activation or on
 * a click of the hint text or the own marker it opens a screen chosen by farm type. It has no
 * marker info window, ignores clicks on other farms' markers and loads no network data.
 */
package com.talnodex.cloudfarmer.datahandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.activity.DeathActivity;
import com.talnodex.cloudfarmer.activity.WeekAnalysisActivity;
import com.talnodex.cloudfarmer.data.PigStockService;

public class AddMinusPigMapState extends AbstractMapState {

	public AddMinusPigMapState(Context context) {
		super(context);
	}

	@Override
	public void initLocalData() {
		super.initLocalData();
	}

	@Override
	public void refresh() {
		// Example: an all-fat count of 120 gives "共120头"; the unit view is cleared because the
		// unit is already in this text.
		num.setText(String.format("共%d头", PigStockService.getAllFatNum()));
		dan.setText("");
		if (l != null)
			l.onMapDataChange();
	}

	@Override
	public void initNetworkData(double latitude, double longitude) {

	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			Intent intent;
			// Farm type 1 opens DeathActivity and any other type opens WeekAnalysisActivity; the
			// same choice is repeated in the click listener and in handleSelfClick.
			if (CFApplication.config.getFarmType() == 1) {
				intent = new Intent(mContext, DeathActivity.class);
				mContext.startActivity(intent);
			} else {
				intent = new Intent(mContext, WeekAnalysisActivity.class);
				mContext.startActivity(intent);
			}

			// The listener is set again on each activation, replacing any earlier one on the
			// shared hint view.
			tvTishi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent;
					if (CFApplication.config.getFarmType() == 1) {
						intent = new Intent(mContext, DeathActivity.class);
						mContext.startActivity(intent);
					} else {
						intent = new Intent(mContext, WeekAnalysisActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void handleMarkerClick(Marker marker) {
	}

	@Override
	public void handleSelfClick(Marker marker) {
		Intent intent;
		if (CFApplication.config.getFarmType() == 1) {
			intent = new Intent(mContext, DeathActivity.class);
			mContext.startActivity(intent);
		} else {
			intent = new Intent(mContext, WeekAnalysisActivity.class);
			mContext.startActivity(intent);
		}

	}
}
