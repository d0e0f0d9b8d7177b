/*
 * Shows expert pages through WebViewActivity while keeping the title from the intent and skipping
 * the base class's on-load behaviour. When the page asks to open a window, the request's JSON is
 * parsed and the URL opens in a new instance of this activity. A numeric symptomId in that URL
 * becomes a countId extra, which the new instance records through countFragment.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.talnodex.cloudfarmer.view.SimpleWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家问诊等
 */

public class ExpertWebViewActivity extends WebViewActivity implements SimpleWebView.OnOpenWindowUrl {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks an absent extra, so only explicit ids are recorded, with last argument 4.
        long countId = getIntent().getLongExtra("countId", -1);
        if (countId != -1) {
            countFragment.addInforOperationTime(countId, 1, 4);
        }
        // Registered after super.onCreate, which has to have created webView.
        webView.setOnOpenWindowUrl(this);
    }

    @Override
    public void onReceiveTitle(WebView view, String title) {
        //不改变标题
    }

    @Override
    public void onWebLoaded(WebView view, String url) {
        //不显示关闭按钮
    }

    @Override
    public void onOpenWindowUrl(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // The data must be JSON with a "url" string; without it a JSONException is thrown and
            // caught below, and nothing opens.
            String url = json.getString("url");
            Intent intent = new Intent(this, ExpertWebViewActivity.class);
            intent.putExtra("url", url);
            int symptomId = url.indexOf("symptomId=");
            if(symptomId >= 0) {
                try {
                    // For "a?symptomId=17&x=1" this takes "symptomId=17&x=1", keeps
                    // "symptomId=17", then yields "17", parsed as 17. An empty or non-numeric
                    // value throws, and the page opens without a countId.
                    String s = url.substring(symptomId).split("&")[0].split("=")[1];
                    long l = Long.parseLong(s);
                    intent.putExtra("countId", l);
                } catch (Exception e) {
                    // symptomId 无法解析时不统计
                }
            }
            // optString yields "" when the title is missing, so the new screen still gets a title
            // extra.
            intent.putExtra("title", json.optString("title"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
