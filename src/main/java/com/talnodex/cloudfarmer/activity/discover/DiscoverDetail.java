/*
 * Web detail page. When it is launched with an int countId extra, it records one operation count
 * through countFragment. Its title and page-loaded callbacks do nothing.
 */
package com.talnodex.cloudfarmer.activity.discover;

import android.os.Bundle;
import android.webkit.WebView;

import com.talnodex.cloudfarmer.activity.WebViewActivity;

public class DiscoverDetail extends WebViewActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A missing extra yields -1, which skips counting. DiscoverActivity's article click sets
		// no countId, so it records no count.
		long countId = getIntent().getIntExtra("countId", -1);
		if(countId != -1){
			//文章, 点击详情次数
			countFragment.addInforOperationTime(countId, 1, 5);
		}
	}

	@Override
	public void onReceiveTitle(WebView view, String title)
	{

	}

	@Override
	public void onWebLoaded(WebView view, String url)
	{
	}
	
	
}
