/*
 * Shows a fixed layout whose title comes from R.string.what, and closes when the back row is
 * tapped. onResume and onPause report the page to UMengHelper under the same name, so the two
 * calls pair up for this screen.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.UMengHelper;

public class GetGoldActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_gold);
        initView();
    }

    private void initView() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.what);
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This name must match the one passed in onPause for the two calls to refer to the same
        // page.
        UMengHelper.pageOnResume(this, "GetGoldActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "GetGoldActivity");
    }
}
