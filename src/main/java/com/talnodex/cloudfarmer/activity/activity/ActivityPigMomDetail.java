/*
 * Shows a help page bundled in the app's assets in a WebView inside a ScrollView, behind a
 * progress dialog that closes after a fixed 1500 ms delay rather than when the page finishes
 * loading.
 */
package com.talnodex.cloudfarmer.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;

/**
 * 母猪活动详细介绍
 */
public class ActivityPigMomDetail extends BaseActivity {

    private LinearLayout llBack;
    private ScrollView scrollView;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_mom_detail);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("详情");

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        webview = (WebView) findViewById(R.id.webview);
        // The page comes from the APK's assets, so loading it needs no network.
        webview.loadUrl("file:///android_asset/html/activitydoc.html");
        createProgress("提示:", "正在加载，请稍候...");
        // This Runnable is posted to run on the UI thread after 1500 ms, when the progress
        // dialog closes and the scroll view is shown.
        scrollView.postDelayed(showPage, 1500);
    }

    /**
     * Kept as a field, not an inline Runnable, so onDestroy can cancel this exact instance with
     * removeCallbacks.
     */
    private final Runnable showPage = new Runnable() {
        @Override
        public void run() {
            dissmissProgress();
            scrollView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling keeps run from touching the views after the screen is gone; the dialog is
        // also closed here in case the page is left before the delay ends.
        scrollView.removeCallbacks(showPage);
        dissmissProgress();
        super.onDestroy();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
