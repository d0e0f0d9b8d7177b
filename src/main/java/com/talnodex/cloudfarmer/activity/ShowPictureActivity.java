package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.cloudfarmer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture full screen: extra "path" is a URL, a file URI or a plain file path. A tap
 * closes it.
 */
public class ShowPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		String path = getIntent().getStringExtra("path");
		if (path != null && path.startsWith("/")) {
			path = "file://" + path;
		}
		ImageLoader.getInstance().displayImage(path, iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}
}
