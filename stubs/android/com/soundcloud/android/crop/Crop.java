// Stand-in for android-crop's Crop builder: starts CropImageActivity (declared in the manifest) to crop the source image into the output Uri.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {
	static final String EXTRA_SQUARE = "square";
	private final Intent intent = new Intent();

	private Crop(Uri source, Uri destination) {
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		intent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	/** The result comes to onActivityResult: RESULT_OK once the output is written. */
	public void start(Activity activity, int requestCode) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
