/*
 * Wraps a WebView in a FrameLayout with a thin progress strip and a tap-to-reload error label, and
 * exposes itself to page scripts as a JavaScript bridge named "android". MyWebViewClient sets the
 * ownPage flag at each page start by comparing the page's host with the server host, and every
 * @JavascriptInterface method here checks that flag before acting or returning data. Page events,
 * bridge calls and network changes are passed to optional listeners that the host screen sets;
 * openWindow and onCloseWindow fall back to built-in behaviour when none is set. The network
 * receiver is registered on attach and unregistered on detach, so those two callbacks must stay
 * paired.
 */
package com.talnodex.cloudfarmer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.receiver.NetworkConnectionChangedReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge methods invoked from JavaScript run on a WebView background thread, not the UI thread,
 * which is why ownPage is volatile.
 */
public class SimpleWebView extends FrameLayout implements View.OnClickListener {
    private WebView webView;
    private View progressBar;
    private ShouldOverrideUrlLoading shouldOverrideUrlLoading;
    private OnWebLoadedListener onWebLoadedListener;
    private TextView errorText;
    private ReceiveTitleListener receiveTitleListener;
    private onCloseWindowListener onCloseWindowListener;
    private Context context;
    private NetworkConnectionChangedReceiver networkConnectionChangedReceiver;
    private OnLoginListener onLoginListener;
    private OnActivityClose onActivityClose;
    private OnOpenWindowUrl onOpenWindowUrl;
    private OnNetworkChangeListener onNetworkChangeListener;
    private OnShareListener onShareListener;
    /** Whether the page shown comes from the app's server; only such a page may use the bridge. */
    private volatile boolean ownPage;

    public OnShareListener getOnShareListener() {
        return onShareListener;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnActivityClose getOnActivityClose() {
        return onActivityClose;
    }

    public void setOnActivityClose(OnActivityClose onActivityClose) {
        this.onActivityClose = onActivityClose;
    }

    public OnOpenWindowUrl getOnOpenWindowUrl() {
        return onOpenWindowUrl;
    }

    public void setOnOpenWindowUrl(OnOpenWindowUrl onOpenWindowUrl) {
        this.onOpenWindowUrl = onOpenWindowUrl;
    }

    public OnNetworkChangeListener getOnNetworkChangeListener() {
        return onNetworkChangeListener;
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    public SimpleWebView(Context context) {
        super(context);
        init(context);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the children in stacking order: the WebView first, then the progress strip over its
     * top edge, then the error label on top; in the layout editor nothing is built and webView
     * stays null.
     */
    private void init(Context context) {
        this.context = context;
        if(!isInEditMode()){
            progressBar = new View(getContext());
            progressBar.setBackgroundColor(getContext().getResources().getColor(R.color.emphasis));
            // The strip starts at zero width and 2 dp high; onProgressChanged widens it, e.g. at
            // density 3.0 the height is 6 px.
            LayoutParams laoutParams = new FrameLayout.LayoutParams(0, dpToPx(2));

            webView = new WebView(getContext());
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            LayoutParams lpWeb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(webView,lpWeb);
            // The call is static, so it affects every WebView in the process, and it exists only
            // from KitKat on.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);


            webView.getSettings().setDomStorageEnabled(true);

            // setAppCacheEnabled(true) dropped: SDK 33+ has no AppCache
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // setAppCachePath(webAppCache dir) dropped: SDK 33+ has no AppCache
            webView.getSettings().setDatabaseEnabled(true);
            // The database directory comes from the application context, so every instance shares
            // the same app-private "webDatabase" folder.
            webView.getSettings().setDatabasePath(getContext().getApplicationContext().getDir("webDatabase", Context.MODE_PRIVATE).getPath());
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Page scripts reach this object as window.android; only methods marked
            // @JavascriptInterface are callable from them.
            webView.addJavascriptInterface(this,"android");
            // Added after the WebView so the strip is drawn over the page's top edge.
            addView(progressBar, laoutParams);

            errorText = new TextView(getContext());
            errorText.setTextColor(0xff1f1f1f);
            errorText.setText("网络出问题了T_T\n点击重新加载");
            errorText.setGravity(Gravity.CENTER);
            LayoutParams textLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            textLP.gravity = Gravity.CENTER;
            addView(errorText,textLP);
            errorText.setOnClickListener(this);
            // Stays hidden until onPageStarted sees about:blank, which is what error handling and
            // release() load.
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is created on every attach, replacing the field, so detach always
        // unregisters the one from the latest attach.
        networkConnectionChangedReceiver = new NetworkConnectionChangedReceiver();
        networkConnectionChangedReceiver.setOnNetworkChanged(new NetworkConnectionChangedReceiver.OnNetworkChanged() {
            @Override
            public void onNetworkChanged(boolean availabled) {
                // Tells the page first through its global onNetworkChanged function, then the
                // optional Java listener.
                SimpleWebView.this.onNetworkChanged(availabled);
                if(onNetworkChangeListener != null){
                    onNetworkChangeListener.onNetworkChange(availabled);
                }
            }
        });
        context.registerReceiver(networkConnectionChangedReceiver,filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must match the registerReceiver in onAttachedToWindow.
        context.unregisterReceiver(networkConnectionChangedReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * Truncates toward zero, e.g. 2 dp at density 2.625 is 5.25, giving 5 px.
     */
    private int dpToPx(float dp){
        return (int)(getResources().getDisplayMetrics().density * dp);
    }

    public void setShouldOverrideUrlLoading(ShouldOverrideUrlLoading shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    public void loadUrl(String url) {
        if(!url.contains("://")){
            url = "http://"+url;
        }
        webView.loadUrl(url);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object obj,String name){
        webView.addJavascriptInterface(obj,name);
    }

    @JavascriptInterface
    public void login(){
        // Like the other bridge methods, it does nothing unless the current page is from the
        // server host and the matching listener is set.
        if(ownPage && onLoginListener != null){
            onLoginListener.onLogin();
        }
    }

    @JavascriptInterface
    public void activityClose(String data){
        if(ownPage && onActivityClose != null){
            onActivityClose.onActivityClose(data);
        }
    }

    @JavascriptInterface
    public void share(String data){
        if(ownPage && onShareListener != null){
            onShareListener.onShare(data);
        }
    }

    @JavascriptInterface
    public void openWindow(String data){
        if(!ownPage){
            return;
        }
        if(onOpenWindowUrl != null){
            onOpenWindowUrl.onOpenWindowUrl(data);
        }else{
            try {
                JSONObject json = new JSONObject(data);
                String url = json.getString("url");
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title", json.optString("title"));
                getContext().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loginSuccess(String data){
        // data is spliced into the script as raw text, so it must already be a valid JavaScript
        // expression such as a JSON object literal.
        webView.loadUrl("javascript:loginSuccess(" + data + ")");
    }

    public void onNetworkChanged(boolean availabled){
        // The boolean becomes a literal in the script, e.g. javascript:onNetworkChanged(false).
        webView.loadUrl("javascript:onNetworkChanged(" + availabled + ")");
    }

    @JavascriptInterface
    public String getAppInfo(){
        JSONObject jsonObject = new JSONObject();
        if(!ownPage){
            return jsonObject.toString();
        }
        try {
            jsonObject.put("uid", CFApplication.config.getUserID());
            User user = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
            if(user != null){
                String mobile = user.getMobile();
                jsonObject.put("mobile", mobile);
                String name = user.getUsername();
                jsonObject.put("name", name);
            }

            PackageManager pm = context.getPackageManager();
            // Caught separately so a package lookup failure still returns the uid and user fields
            // already put.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                jsonObject.put("versionCode", packageInfo.versionCode);
                jsonObject.put("versionName", packageInfo.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getUserInfo(){
        JSONObject jsonObject = new JSONObject();
        if(!ownPage){
            return jsonObject.toString();
        }
        try {
            jsonObject.put("uid",CFApplication.config.getUserID());
            User user = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
            if(user != null){
                String mobile = user.getMobile();
                jsonObject.put("mobile",mobile);
                String name = user.getUsername();
                jsonObject.put("name",name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void addCoin(String action){
        // Besides a server-hosted page, a logged-in user is required.
        if(ownPage && CFApplication.config.isLogin()) {
            try {
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // action is a decimal string, e.g. "3" becomes 3; a non-number, or a context that
                // is not an Activity at the cast below, throws and is swallowed by the catch.
                int i = Integer.parseInt(action);
                CoinService.addCoin(i, (Activity) getContext(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @JavascriptInterface
    public void goBack(){
        Context context = getContext();
        if(ownPage && context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        webView.loadUrl(failingUrl);
        errorText.setVisibility(INVISIBLE);
    }

    public interface ShouldOverrideUrlLoading {
        public boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Called from onPageFinished for every page except about:blank.
     */
    public interface OnWebLoadedListener {
        public void onWebLoaded(WebView view, String url);
    }

    public void setOnWebLoadedListener(OnWebLoadedListener onWebLoadedListener) {
        this.onWebLoadedListener = onWebLoadedListener;
    }

    /**
     * Written by onReceivedError and read by onClick for the retry.
     */
    private String failingUrl;
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // False, the result when no handler is set, lets the WebView load the URL itself; true
            // means the handler has taken over the navigation.
            return shouldOverrideUrlLoading == null ? false : shouldOverrideUrlLoading.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hosts must match exactly, so a subdomain counts as foreign, and about:blank, whose
            // parsed host is null, is foreign too.
            ownPage = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constants.URL_SERVER).getHost());
            progressBar.setVisibility(VISIBLE);

            // Reaching about:blank shows the error label; any other page hides it.
            if(!url.equals("about:blank")){
                errorText.setVisibility(INVISIBLE);
            }else{
                errorText.setVisibility(VISIBLE);
            }
            // Resets the strip to zero width for each new page.
            progressBar.getLayoutParams().width = 0;
            progressBar.requestLayout();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // view is the same WebView set up in init, so the net effect is that it ends visible.
            view.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            if(!url.equals("about:blank") && onWebLoadedListener != null){
                onWebLoadedListener.onWebLoaded(view,url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SimpleWebView.this.failingUrl  = failingUrl;
            // Swapping to about:blank makes onPageStarted keep the error label shown and clear
            // ownPage.
            webView.loadUrl("about:blank");
            webView.clearView();
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * myView and myCallback hold the custom view (such as fullscreen video) while it replaces the
     * WebView.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View myView = null;
        private CustomViewCallback myCallback = null;

        @Override
        public View getVideoLoadingProgressView() {
            return new View(webView.getContext());
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Ignores the requested orientation and uses the two-argument version.
            onShowCustomView(view,callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while one is shown only tells the earlier callback it was hidden,
            // clears it and returns without showing the new view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            long threadID = Thread.currentThread().getId();

            // After init the parent is this layout; the custom view takes the WebView's place in
            // it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            String parentName =parent.getClass().getName();
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            long threadId = Thread.currentThread().getId();
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                // Index 0 puts the WebView back under the progress strip and error label.
                parent.addView(webView, 0);
                myView = null;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Multiplying before dividing keeps integer precision, e.g. a 720 px wide layout at
            // 45% gives 720*45/100 = 324 px; at 100 the strip is hidden.
            progressBar.getLayoutParams().width = getWidth() * newProgress / 100;
            progressBar.requestLayout();
            if(newProgress == 100){
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setTitle("提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    result.cancel();
                }
            });
            builder.show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setTitle("提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    result.confirm();
                }
            });
            builder.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(receiveTitleListener != null){
                receiveTitleListener.onReceiveTitle(view, title);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if(onCloseWindowListener != null){
                onCloseWindowListener.onCloseWindow(window);
            }else{
                setVisibility(GONE);
            }
        }
    }

    public interface ReceiveTitleListener{
        void onReceiveTitle(WebView view, String title);
    }

    public void setReceiveTitleListener(ReceiveTitleListener receiveTitleListener) {
        this.receiveTitleListener = receiveTitleListener;
    }

    public interface onCloseWindowListener{
        void onCloseWindow(WebView view);
    }

    public void setOnCloseWindowListener(onCloseWindowListener onCloseWindowListener) {
        this.onCloseWindowListener = onCloseWindowListener;
    }

    /**
     * Loading about:blank also shows the error label and clears ownPage through onPageStarted.
     */
    public void release(){
        webView.loadUrl("about:blank");
        webView.clearView();
    }

    public interface OnNetworkChangeListener{
        void onNetworkChange(boolean availabled);
    }
    public interface OnLoginListener{
        void onLogin();
    }
    public interface OnActivityClose{
        /**
         * Receives the raw string the page passed to activityClose.
         */
        void onActivityClose(String bizUrlFilter);
    }
    public interface OnOpenWindowUrl{
        /**
         * Receives the whole JSON string from openWindow, not just the url.
         */
        void onOpenWindowUrl(String url);
    }
    public interface OnShareListener{
        /**
         * Receives the raw string the page passed to share.
         */
        void onShare(String params);
    }
}
