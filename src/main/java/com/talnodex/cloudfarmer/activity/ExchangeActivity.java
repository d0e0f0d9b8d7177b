/*
 * Hosts the server's exchange and lottery page in a WebView and keeps the on-screen gold count in
 * step with it. initViews configures JavaScript, DOM storage and a web database, exposes a Contact
 * object to the page as "contact", installs error and confirm handling, and calls load. load
 * builds a URL carrying the user id and an MD5 sign of that id followed by a fixed suffix. A load
 * error swaps the WebView for a tappable no-network text that calls load again. When the page
 * reports a successful exchange through contact.response, the gold is deducted through CoinService
 * and the count is re-read from the local UserInfo table; onResume also re-reads it.
 */
package com.talnodex.cloudfarmer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.utils.MD5Util;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

/**
 * 兑换/抽奖
 */
public class ExchangeActivity extends BaseActivity {

    private LinearLayout llBack;
    private ImageButton ibBack;
    private WebView wbExchange;
    private TextView tvTitle;
    private TextView right_name;
    private String gold_num;
    private TextView goldNum;
    private TextView noNet;
    /**
     * Initialized when the activity object is constructed, so CFApplication.daoSession must
     * already exist by then.
     */
    private UserInfoDao infoDao = CFApplication.daoSession.getUserInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange);
        initViews();


    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.gold_ll);
        goldNum = (TextView) findViewById(R.id.gold_num);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        right_name = (TextView) findViewById(R.id.right_name);
        right_name.setVisibility(View.GONE);
        tvTitle.setText("兑换");
        wbExchange = (WebView) findViewById(R.id.wbExchange);
        // Passing false clears only the in-memory cache and keeps the disk cache files.
        wbExchange.clearCache(false);

        wbExchange.getSettings().setJavaScriptEnabled(true);
        //设置适应Html5 的一些方法
        wbExchange.getSettings().setDomStorageEnabled(true);
        //设置开启使用缓存机制
        // setAppCacheEnabled(true) dropped: SDK 33+ has no AppCache
        //设置缓存的位置以及数据库文件名称
        // setAppCachePath(webAppCache dir) dropped: SDK 33+ has no AppCache
        wbExchange.getSettings().setDatabaseEnabled(true);
        // getDir with mode 0 (private) creates the "webDatabase" directory if it is absent and
        // returns its path.
        wbExchange.getSettings().setDatabasePath(getApplicationContext().getDir("webDatabase", 0).getPath());
        //加速渲染
        wbExchange.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
//        注册本地接口
        wbExchange.addJavascriptInterface(new Contact(), "contact");

        noNet = (TextView) findViewById(R.id.noNetContent);
        noNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        wbExchange.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Navigating to about:blank clears the broken page; that load triggers
                // onPageStarted with about:blank, which keeps the no-network text showing.
                wbExchange.loadUrl("about:blank");
                noNet.setVisibility(View.VISIBLE);
                wbExchange.setVisibility(View.INVISIBLE);


            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Any real URL, including a retry started from the no-network text, brings the
                // WebView back and hides the text.
                if (!url.equals("about:blank")) {
                    wbExchange.setVisibility(View.VISIBLE);
                    noNet.setVisibility(View.INVISIBLE);
                    super.onPageStarted(view, url, favicon);
                } else {
                    noNet.setVisibility(View.VISIBLE);
                    wbExchange.setVisibility(View.INVISIBLE);
                }
            }
        });
        wbExchange.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,  final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExchangeActivity.this);
                builder.setMessage(message);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // Network images are unblocked once the page reports full progress.
                if (newProgress == 100) {
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
        load();
    }

    private void load() {

        // The sign is the MD5 of the user id's decimal text followed by a fixed suffix, so a user
        // id of 42 hashes "42" plus that suffix.
        String md5str = MD5Util.getMD5String(CFApplication.config.getUserID() + "YOUR_LOTTERY_SIGN_SALT");
        wbExchange.loadUrl(Constants.URL_SERVER + Constants.URL_LOTTERY_SIGN
                +"?uid="+CFApplication.config.getUserID()+"&sign="+md5str);
    }

    public void setGoldNum(TextView gold) {

        // unique() gives the single row whose uid matches the current user, or null when none
        // matches.
        UserInfo unique = infoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
        if (unique!=null) {
            gold_num = unique.getGold()+"";
        }
        // gold_num is a field and keeps its value between calls. Negative gold is shown as 0; when
        // no value has ever been read from the table, the "gold" shared preference is shown
        // instead, or 0 if that is null.
        if (gold_num!=null){
            if (unique.getGold() < 0) {
                gold.setText("0");
            } else {
                gold.setText(gold_num);
            }
        }else {
            String golds = SharedPrefUtils.getString("gold");
            if (golds==null){
                gold.setText("0");
            }else {
                gold.setText(golds+"");
            }



        }


    }

    final class Contact {
        /**
         * Called from script on a WebView background thread, which is why the UI refresh is posted
         * to goldNum. isSuccess 1 means the exchange succeeded, 2 means too little gold, 0 means a
         * timeout; any other value does nothing.
         */
        @JavascriptInterface
        public void response(int isSuccess, final int num) {

            if (isSuccess == 1) {
                // costGold runs before the posted refresh, so the refresh sees whatever it changed
                // in the local table.
                CoinService.costGold(num);
                goldNum.post(new Runnable() {
                    @Override
                    public void run() {
                        setGoldNum(goldNum);
                        Toast.makeText(ExchangeActivity.this, "兑换成功,花费" + num + "金币", Toast.LENGTH_SHORT).show();

                    }
                });


            } else if (isSuccess == 2) {
                Toast.makeText(ExchangeActivity.this, "兑换失败,金币不足", Toast.LENGTH_SHORT).show();
            } else if (isSuccess == 0) {
                Toast.makeText(ExchangeActivity.this, "联网超时，请检查网络", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also updates the count after returning from other screens.
        setGoldNum(goldNum);

    }
}
