/*
 * Shows one news item in the inherited web view and shares it to several targets. `onCreate` reads
 * the `Information` from the "infor" extra, records a view through `countFragment` (the third
 * argument is 1 or 2 depending on "notAd") and uploads the counts. It then builds the share `url`
 * by URL-encoding a label and the item link into `Constants.URL_SHARE_URL`. `OnShareClick` records
 * the share the same way, then dispatches on `whichToShare` to WeChat, DingTalk, text message, QQ
 * or QZone.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.Information;
import com.talnodex.cloudfarmer.fragment.CountFragment;
import com.talnodex.cloudfarmer.utils.ShareUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InforDetailWebViewActivity extends WebViewActivity{
	
	/**
	 * Set once in `onCreate` from the "infor" extra and read by every share path.
	 */
	private Information infor;
	/**
	 * Stays null if `infor` is absent or the encoding throws; every share call passes it as is.
	 */
	private String url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infor=(Information)getIntent().getSerializableExtra("infor");
		if(infor!=null)
		{
			//统计浏览资讯
			if(getIntent().getBooleanExtra("notAd", false))
			{
				// The second argument is the operation code, 1 for viewing here and the share
				// target in `OnShareClick`; the third is 1 when "notAd" is true and 2 otherwise.
				countFragment.addInforOperationTime(infor.getInformationId(), 1,1);
			}
			else
			{
				countFragment.addInforOperationTime(infor.getInformationId(), 1,2);
			}
			CountFragment.upInforOpration(getApplication(), null);
			
			try {
				// Both parts are UTF-8 URL-encoded before being put into the format. UTF-8 is a
				// charset every Java platform supports, so the catch is not expected to run.
				url=Constants.URL_SERVER_SHARE_ONLINE+String.format(Constants.URL_SHARE_URL, URLEncoder.encode("详情", "utf-8"),URLEncoder.encode(infor.getInformationLink(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}


	@Override
	public void onWebLoaded(WebView view, String url) {
	}

	@Override
	public void OnShareClick(int whichToShare) {
		
		UMengHelper.event(this, "info_detail_share_event_click");
		
		//统计分享资讯操作
		if(getIntent().getBooleanExtra("notAd", false))
		{
			countFragment.addInforOperationTime(infor.getInformationId(), whichToShare,1);
		}
		else
		{
			countFragment.addInforOperationTime(infor.getInformationId(), whichToShare,2);
		}
		
		// 2: WeChat session, 3: WeChat timeline
		if(whichToShare==2 || whichToShare==3)
		{
			// Maps target 2 to `sence` 1 and target 3 to `sence` 2, the value passed to
			// `shareWxUrl`.
			int sence=whichToShare==2?1:2;

			// The progress dialog covers the logo download; the failure and completion callbacks
			// both dismiss it before sharing.
			createProgress(null, "请稍候");
			ImageLoader.getInstance().loadImage(infor.getLogoLink(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed logo load still shares, with a null bitmap in place of the
					// thumbnail.
					dissmissProgress();
					
					boolean isSuccess=ShareUtils.shareWxUrl(InforDetailWebViewActivity.this,
							infor.getTitle(),infor.getContent(),
							url,null,sence);
					if (!isSuccess) {
						// Duration 0 equals `Toast.LENGTH_SHORT`.
						Toast.makeText(InforDetailWebViewActivity.this, "分享失败", 0).show();
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					dissmissProgress();
					
					boolean isSuccess=ShareUtils.shareWxUrl(InforDetailWebViewActivity.this,
							infor.getTitle(),infor.getContent(),
							url,loadedImage,sence);
					if (!isSuccess) {
						Toast.makeText(InforDetailWebViewActivity.this, "分享失败", 0).show();
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			
		}
		else if(whichToShare==4)
		{
			ShareUtils.shareDingTalk(this, infor.getTitle(),url);
		}
		else if(whichToShare==5)
		{
			ShareUtils.shareTextMessage(this, infor.getTitle()+url);
		}
		else if(whichToShare==6)
		{
			// The logo link is passed as the image address, together with an empty string and
			// null.
			ShareUtils.shareToQQ(this, infor.getTitle(),url , infor.getLogoLink(), "", null);
		}
		else if(whichToShare==7)
		{
			ShareUtils.shareToQZone(this, infor.getTitle(), url, infor.getLogoLink(), "", null);
		}
	}


	@Override
	public void onReceiveTitle(WebView view, String title) {
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
