/*
 * A thin static wrapper over MobclickAgent: each public method forwards its arguments unchanged to
 * the matching agent call. The pageOnResume and pageOnPause pair bundles page tracking with
 * session tracking.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计组件的封装
 */
public class UMengHelper {
    private static UMengHelper instance;

    private void UMengHelper() {
    }

    private static UMengHelper getInstance() {
        if (instance == null)
            instance = new UMengHelper();
        return instance;
    }

    public static void debug(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context contex) {
        MobclickAgent.onPause(contex);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Starts the page before resuming the session. pageOnPause below reverses this, ending the
     * page before pausing, so each page span opens and closes inside the resume/pause span.
     */
    public static void pageOnResume(Context context, String pageName) {
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }

    public static void pageOnPause(Context context, String pageName) {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }

    /**
     * The map attaches string key-value attributes to this one event. The two-argument overload
     * below records the ID with no attributes.
     */
    public static void event(Context context, String id, Map<String, String> map) {
        MobclickAgent.onEvent(context, id, map);
    }

    public static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

}
