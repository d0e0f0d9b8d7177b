// Stand-in for the AMap SDK's BitmapDescriptor: a marker image, a bitmap or a drawable resource read when the map first draws it.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	/** The image; a resource is decoded with the given context on first use. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable d = context.getResources().getDrawable(resId);
			if (d instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) d).getBitmap();
			} else {
				// A shape or other drawable without its own size is drawn 24dp square.
				int side = (int) (24 * context.getResources().getDisplayMetrics().density);
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : side;
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : side;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				d.setBounds(0, 0, w, h);
				d.draw(new Canvas(bitmap));
			}
		}
		return bitmap;
	}
}
