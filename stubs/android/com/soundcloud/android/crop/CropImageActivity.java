// Stand-in for android-crop's CropImageActivity (no cropping UI): crops the centre square of the source image (turned upright by its EXIF rotation) into the output Uri as JPEG and returns RESULT_OK, or RESULT_CANCELED when it can't.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
	private static final int MAX_SIDE = 2048;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		Uri source = in.getData();
		Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap cropped = crop(source, in.getBooleanExtra(Crop.EXTRA_SQUARE, false));
			OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
					? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				CropUtil.close(out);
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (Exception e) {
			// Any failure gives RESULT_CANCELED with no error extra here, whereas the library
			// reports failures as Crop.RESULT_ERROR with the exception in the result Intent.
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private Bitmap crop(Uri source, boolean square) throws Exception {
		int rotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(this, getContentResolver(), source));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decode(source, o);
		// Halves the decoded size while the shorter side stays above MAX_SIDE.
		int sample = 1;
		while (Math.min(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap b = decode(source, o);
		if (b == null) {
			throw new IllegalArgumentException("not an image: " + source);
		}
		int w = b.getWidth(), h = b.getHeight();
		// Without asSquare the whole image is kept, where the library lets the user choose the
		// area to crop.
		int cw = square ? Math.min(w, h) : w, ch = square ? Math.min(w, h) : h;
		Matrix m = new Matrix();
		m.postRotate(rotation);
		return Bitmap.createBitmap(b, (w - cw) / 2, (h - ch) / 2, cw, ch, m, true);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options o) throws Exception {
		InputStream in = CropUtil.open(getContentResolver(), uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			CropUtil.close(in);
		}
	}
}
