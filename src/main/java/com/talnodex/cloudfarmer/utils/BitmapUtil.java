/*
 * getBitmapToMemory reads only the bounds first, works out a scale from the upright size, and
 * decodes with the largest power-of-two inSampleSize that still reaches that size. It then applies
 * the remaining scale and the EXIF rotation with one Matrix. decode opens a new stream for each
 * pass because the first one is used up.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads photos scaled down for memory and stamps text on them.
 */
public class BitmapUtil {

	/**
	 * Decodes the image at uri no larger than width x height (-1 = free, keeping the aspect ratio),
	 * turned upright by its EXIF orientation when it is a file.
	 */
	public static Bitmap getBitmapToMemory(Context context, Uri uri, int width, int height) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decode(context, uri, o);
		int degrees = 0;
		if ("file".equals(uri.getScheme())) {
			int ori = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degrees = ori == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : ori == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : ori == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		}
		boolean turned = degrees % 180 != 0;
		// For 90 or 270 degrees, width and height are swapped, so the limits apply to the upright
		// picture.
		int w = turned ? o.outHeight : o.outWidth, h = turned ? o.outWidth : o.outHeight;
		if (w <= 0 || h <= 0) {
			throw new IOException("not an image: " + uri);
		}
		float scale = 1f;
		if (width > 0 && w > width) {
			scale = (float) width / w;
		}
		// The height check uses the size after the width scale: 4000x3000 with limits 800x400
		// gives 0.2, then 600 > 400, so scale becomes 400/3000, about 0.133.
		if (height > 0 && h * scale > height) {
			scale = (float) height / h;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// With w=4000 and a target of 800: 2000≥800 gives 2, 1000≥800 gives 4, and 500<800 stops,
		// so 1000 pixels are decoded.
		while (w / (o.inSampleSize * 2) >= w * scale && h / (o.inSampleSize * 2) >= h * scale) {
			o.inSampleSize *= 2;
		}
		Bitmap bmp = decode(context, uri, o);
		if (bmp == null) {
			throw new IOException("cannot decode " + uri);
		}
		// The leftover factor, e.g. 0.2*4 = 0.8, takes 1000 down to 800.
		float s = scale * o.inSampleSize;
		if (s == 1f && degrees == 0) {
			return bmp;
		}
		Matrix m = new Matrix();
		m.postScale(s, s);
		m.postRotate(degrees);
		Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		// createBitmap may return the source itself, and recycling it then would destroy the
		// result.
		if (out != bmp) {
			bmp.recycle();
		}
		return out;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options o) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	/** Returns a copy of src with text written in its lower-left corner; src is recycled. */
	public static Bitmap watermarkBitmap(Bitmap src, String text) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (out != src) {
			src.recycle();
		}
		int w = out.getWidth(), h = out.getHeight();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		// For a 960-wide picture the padding is 24 and the text 40 px; text wider than 912 shrinks
		// proportionally to fit.
		float pad = w / 40f;
		p.setTextSize(w / 24f);
		float tw = p.measureText(text);
		if (tw > w - 2 * pad) {
			p.setTextSize(p.getTextSize() * (w - 2 * pad) / tw);
		}
		new Canvas(out).drawText(text, pad, h - pad, p);
		return out;
	}
}
