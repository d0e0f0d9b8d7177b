/*
 * Deletes WebView cache data in two stages: first two cache databases by name, then the webview
 * and webAppCache app directories and the whole app cache directory, each only if it exists.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;

import java.io.File;

public class WebViewUtil {
    private static WebViewUtil instance;
    private Context context;

    private WebViewUtil(Context context) {
        this.context = context;
    }

    public static WebViewUtil getInstance(Context context) {
        if (instance == null)
            instance = new WebViewUtil(context);
        return instance;
    }

    /**
     * Static, so it needs no instance. Each stage has its own try block, so a failure while
     * deleting the databases does not stop the directory deletion.
     */
    public static void clearWebViewCache(Context context) {

        // 清理Webview缓存数据库
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        try {
            // getDir creates a missing directory, so the exists checks below are true for these
            // two directories after this call.
            File appCacheDir = new File(context.getApplicationContext()
                    .getDir("webAppCache", 0).getPath());
            // This is the app's entire cache directory, not only WebView files, so everything
            // cached there is removed too.
            File cacheDir = new File(context.getApplicationContext().getCacheDir().getPath());
            File webviewCacheDir = new File(context.getApplicationContext()
                    .getDir("webview", 0).getPath());
            // 删除webview 缓存目录
            if (webviewCacheDir.exists()) {
                FileUtils.deleteFile(webviewCacheDir);
            }
            if (appCacheDir.exists()) {
                FileUtils.deleteFile(appCacheDir);
            }
            if (cacheDir.exists()) {
                FileUtils.deleteFile(cacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
