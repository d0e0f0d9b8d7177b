package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.ShareUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.SimpleWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

/**
 * Shows a web page (extra "url") under a title bar (extra "title"). With extra "share" a share
 * button opens the share panel (codes 2 WeChat chat, 3 Moments, 4 DingTalk, 5 SMS, 6 QQ, 7 QZone);
 * extra "shareData" ({title, summary, targetUrl, imgUrl}) is what is shared, and a page may
 * replace it through its JS share call. Extra "pageName" names the page for analytics.
 * By default the page title becomes the bar title and a close button shows once a page loaded.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_LOGIN = 101;
	private static final int[] SHARE_IDS = {R.id.wechat, R.id.wechat_circle, R.id.ding_talk, R.id.message, R.id.qq, R.id.qzone};

	protected SimpleWebView webView;
	private TextView tvTitle;
	private View ivClose;
	private View shareLayout;
	private String pageName;
	private String shareData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(intent.getStringExtra("title"));
		pageName = intent.getStringExtra("pageName");
		if (TextUtils.isEmpty(pageName)) {
			pageName = getClass().getSimpleName();
		}
		shareData = intent.getStringExtra("shareData");
		findViewById(R.id.llBack).setOnClickListener(this);
		ivClose = findViewById(R.id.iv_close);
		ivClose.setOnClickListener(this);
		View share = findViewById(R.id.share);
		share.setVisibility(intent.getBooleanExtra("share", false) ? View.VISIBLE : View.GONE);
		share.setOnClickListener(this);
		shareLayout = findViewById(R.id.share_rl);
		shareLayout.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		for (int id : SHARE_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		webView = (SimpleWebView) findViewById(R.id.simpleWeb);
		webView.setReceiveTitleListener(new SimpleWebView.ReceiveTitleListener() {
			@Override
			public void onReceiveTitle(WebView view, String title) {
				WebViewActivity.this.onReceiveTitle(view, title);
			}
		});
		webView.setOnWebLoadedListener(new SimpleWebView.OnWebLoadedListener() {
			@Override
			public void onWebLoaded(WebView view, String url) {
				WebViewActivity.this.onWebLoaded(view, url);
			}
		});
		// JS bridge calls arrive on the bridge thread
		webView.setOnLoginListener(new SimpleWebView.OnLoginListener() {
			@Override
			public void onLogin() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivityForResult(new Intent(WebViewActivity.this, LoginSMSActivity.class), REQUEST_LOGIN);
					}
				});
			}
		});
		webView.setOnActivityClose(new SimpleWebView.OnActivityClose() {
			@Override
			public void onActivityClose(String bizUrlFilter) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		});
		webView.setOnShareListener(new SimpleWebView.OnShareListener() {
			@Override
			public void onShare(final String params) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareData = params;
						shareLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	public void onReceiveTitle(WebView view, String title) {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	public void onWebLoaded(WebView view, String url) {
		ivClose.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llBack) {
			onBackPressed();
		} else if (id == R.id.iv_close) {
			finish();
		} else if (id == R.id.share) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
			for (int i = 0; i < SHARE_IDS.length; i++) {
				if (SHARE_IDS[i] == id) {
					OnShareClick(i + 2);
				}
			}
		}
	}

	/**
	 * Shares shareData (or the bar title and the page address) through the channel of the code.
	 */
	public void OnShareClick(int whichToShare) {
		String title = tvTitle.getText().toString();
		String summary = "";
		String url = getIntent().getStringExtra("url");
		String img = null;
		if (!TextUtils.isEmpty(shareData)) {
			try {
				JSONObject d = new JSONObject(shareData);
				title = d.optString("title", title);
				summary = d.optString("summary", "");
				url = d.optString("targetUrl", url);
				img = d.optString("imgUrl", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (whichToShare == 2 || whichToShare == 3) {
			shareWx(title, summary, url, img, whichToShare == 2 ? 1 : 2);
		} else if (whichToShare == 4) {
			ShareUtils.shareDingTalk(this, title, url);
		} else if (whichToShare == 5) {
			ShareUtils.shareTextMessage(this, title + url);
		} else if (whichToShare == 6) {
			ShareUtils.shareToQQ(this, title, url, img, summary, null);
		} else if (whichToShare == 7) {
			ShareUtils.shareToQZone(this, title, url, img, summary, null);
		}
	}

	/** Loads the picture first (when there is one) to send it as the thumbnail. */
	private void shareWx(final String title, final String summary, final String url, String img, final int scene) {
		if (TextUtils.isEmpty(img)) {
			sendWx(title, summary, url, null, scene);
			return;
		}
		createProgress(null, "请稍候");
		ImageLoader.getInstance().loadImage(img, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				dissmissProgress();
				sendWx(title, summary, url, null, scene);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				dissmissProgress();
				sendWx(title, summary, url, loadedImage, scene);
			}
		});
	}

	private void sendWx(String title, String summary, String url, Bitmap bmp, int scene) {
		if (!ShareUtils.shareWxUrl(this, title, summary, url, bmp, scene)) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN && CFApplication.config.isLogin()) {
			webView.loginSuccess(webView.getUserInfo());
		}
	}

	@Override
	public void onBackPressed() {
		if (shareLayout.getVisibility() == View.VISIBLE) {
			shareLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengHelper.pageOnResume(this, pageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.pageOnPause(this, pageName);
	}

	@Override
	protected void onDestroy() {
		webView.release();
		super.onDestroy();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		// the page learns of network changes through SimpleWebView's own receiver
	}
}
