/*
 * Manages the simple-diary mode of the map: it loads today's feed on local init, adds the base
 * class's markers only when a diary from today exists, and toggles info windows on marker clicks.
 * getInfoWindow builds one of three views. The marker whose title matches the fixed string gets a
 * link to SimpleDiaryActivity if any diary exists, or else a two-field stock-count form.
 * Submitting that form saves a diary, starts an upload, awards coins and calls refresh once the
 * coin dialog is dismissed. Any other marker must carry a NearFarm and shows its first stock
 * figure.
 */
package com.talnodex.cloudfarmer.datahandler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.SimpleDiaryActivity;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.FeedService;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.List;

/**
 * Description: 微记录的状态
 */
public class SimpleDiaryMapState extends AbstractMapState {
    /**
     * Filled by initLocalData from FeedService, after the base class's own local init has run.
     */
    private PigFeed todayFeed;

    public SimpleDiaryMapState(Context context) {
        super(context);
    }

    @Override
    public void initLocalData() {
        super.initLocalData();
        todayFeed =FeedService.getTodayFeed();
    }

    /**
     * This state loads nothing from the network, so the coordinates are ignored.
     */
    @Override
    public void initNetworkData(double mLatitude, double mLongitude) {
    }

    /**
     * Calls onMapDataChange on l when l is non-null. The coin dialog's dismiss listener calls
     * this, so the map rebuilds after a diary is saved.
     */
    @Override
    public void refresh() {
        if (l != null) {
            l.onMapDataChange();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    /**
     * Markers appear only when getLastTodayDiary returns a diary; on a day with no diary yet, no
     * markers are added.
     */
    @Override
    public void addMapMarker(AMap mAMap) {
        PigDiary todayDiary = SimpleDiaryService.getLastTodayDiary();
        if (todayDiary != null) {
            super.addMapMarker(mAMap);
        }
    }

    @Override
    public void handleMarkerClick(Marker marker) {
            // Each click flips the info window between shown and hidden instead of always opening
            // it.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }

    }

    @Override
    public void handleSelfClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View view;
        if ("123".equals(marker.getTitle())) {

            // getLastDiary is not limited to today, unlike the check in addMapMarker. Any earlier
            // diary therefore leads to the link view rather than the entry form.
            PigDiary todayDiary=SimpleDiaryService.getLastDiary();
            if(todayDiary!=null){
                view= LayoutInflater.from(mContext).inflate(R.layout.layout_simplemap_info,null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengHelper.event(mContext, "numberpig_event_click_again_show_activity");
                        Intent intent = new Intent();
                        intent.setClass(mContext, SimpleDiaryActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                // With no diary at all, the window becomes an entry form whose submit area reads
                // both EditTexts.
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_map_first_infowindow, null);
                final EditText etSow = (EditText) view.findViewById(R.id.et_sow);
                final EditText etFat = (EditText) view.findViewById(R.id.et_fat);
                View flSubmit=view.findViewById(R.id.fl_submit);
                flSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengHelper.event(mContext, "numberpig_event_click_number_show_activity");
                        Editable etfat = etFat.getText();
                        Editable etsow = etSow.getText();
                        // Both fields must be non-empty before anything is saved; otherwise only a
                        // toast is shown.
                        if (!TextUtils.isEmpty(etfat)&&!TextUtils.isEmpty(etsow)) {
                            // The sow count goes in the second argument and the fattening count in
                            // the fourth; every other argument is 0.
                            SimpleDiaryService.savePigDiary(0, getIntValue(etsow),0,getIntValue(etfat),0,0,0);
                            NetworkSynUtil.upLoad();
                            int type;
                            // The reward type is chosen after the save. For example, if this is
                            // the only diary (count 1) and rule 106 exists, type is 106; every
                            // later save uses 105.
                            if(SimpleDiaryService.getCount()==1&&CoinService.hasRule(106)){
                                type=106;
                            }else {
                                type=105;
                            }
                            // The cast requires mContext to be an Activity. The dismiss listener
                            // ties the map refresh to the coin dialog closing.
                            CoinService.addCoin(type, (Activity) mContext,new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    refresh();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "请填写存栏数", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                TextView tvGoldNum=(TextView)view.findViewById(R.id.tv_gold_num);
                // The coin label is filled only when rule 106 exists; otherwise the layout's own
                // text stays.
                if (CoinService.hasRule(106)) {
                    tvGoldNum.setText("+"+CoinService.getRule(106).getMinGold()+"金币");
                }
            }
        } else {
            // Every marker other than the diary marker must hold a NearFarm object, or this cast
            // fails.
            NearFarm farm = (NearFarm) marker.getObject();
            TextView tv = new TextView(mContext);
            List<NearFarmInfo> nearFarmInfoList = farm.getNearFarmInfoList();
            if (nearFarmInfoList.isEmpty()) {
                tv.setText("该用户没有存栏信息");
            } else {
                // Only the first NearFarmInfo entry is shown; a pig number of 30 gives
                // "育肥猪存栏:30头".
                String info = "育肥猪存栏:" + nearFarmInfoList.get(0).getPigNum() + "头";

                tv.setText(info);
            }
            tv.setBackgroundResource(R.drawable.map_pop);
            view = tv;
        }
        return view;

    }

    /**
     * Null or empty text gives 0; otherwise the text is parsed as an int, so "12" gives 12.
     */
    public int getIntValue(CharSequence tvSowText) {
        return TextUtils.isEmpty(tvSowText) ? 0 : Integer.parseInt(tvSowText.toString());
    }
}
