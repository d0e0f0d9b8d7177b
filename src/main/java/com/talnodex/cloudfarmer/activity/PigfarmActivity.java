/*
 * Shows the farm's pig breed and its sow, piglet and fattening-pig counts, all read from
 * FarmService's static getters. onCreate builds the title bar and looks up the views; onResume
 * then reloads the four values and writes them into those views, so edits made in
 * PigFarmModifyActivity appear when the user comes back.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.FarmService;

public class PigfarmActivity extends BaseActivity {

    private int sowNum;//母猪数
    private int littlePigNum;//仔猪数
    private int fatPigNum;//肉猪数
    private TextView sow_num_tv;
    private TextView piglet_num_tv;
    private TextView nums_tv;
    private TextView varieties_tv;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pigfarm);
        initTopBar();
        // initView must run before any initData call, because initData writes into the TextViews
        // found here; onResume always follows onCreate, so this order holds.
        initView();
    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.pigFarm);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area only closes this screen and returns nothing to the caller.
                PigfarmActivity.this.finish();
            }
        });
    }

    private void initView() {
        TextView modify_bt = findViewById(R.id.modify_bt);
        varieties_tv = findViewById(R.id.varieties_tv);
        sow_num_tv = findViewById(R.id.sow_num_tv);
        piglet_num_tv = findViewById(R.id.piglet_num_tv);
        nums_tv = findViewById(R.id.nums_tv);
        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PigfarmActivity.this, PigFarmModifyActivity.class);
                startActivity(it);
            }
        });
    }

    private void initData() {
        varieties_tv.setText(type);
        // Appending an empty string turns the count into text; passing the int alone would pick
        // the setText overload that takes a string resource id.
        sow_num_tv.setText(sowNum + "");
        piglet_num_tv.setText(littlePigNum + "");
        nums_tv.setText(fatPigNum + "");
    }


    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than in onCreate re-reads the values each time the screen comes back
        // to the foreground, for example after the modify screen finishes.
        type = FarmService.getPigTypeShow();
        sowNum = FarmService.getSowNum();
        littlePigNum = FarmService.getLittlePigNum();
        fatPigNum = FarmService.getFatPigNum();
        initData();
    }
}
