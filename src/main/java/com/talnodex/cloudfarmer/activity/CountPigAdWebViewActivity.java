/*
 * A web view screen that records a click count for the column given by the "countId" extra,
 * through the CountFragment set up by BaseActivity, and ignores title and page-load events.
 */
package com.talnodex.cloudfarmer.activity;

import android.os.Bundle;
import android.webkit.WebView;

public class CountPigAdWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long countId = getIntent().getLongExtra("countId", -1);
        // -1 means the extra was absent, and in that case nothing is counted.
        if (countId != -1) {
            // 将栏目点击的数量统计下来
            countFragment.addInforOperationTime(countId,
                    1, 3);
        }
    }

    @Override
    public void onReceiveTitle(WebView view, String title) {

    }

    @Override
    public void onWebLoaded(WebView view, String url) {

    }

}
