/*
 * Draws an ImageView clipped to a rounded rectangle or an oval and strokes a border along the same
 * path. Only one of draw and onDraw applies the clip. With riv_mutate_background, draw clips the
 * whole pass so the background is shaped too, and onDraw passes straight through. Otherwise draw
 * is left alone and onDraw clips only the image.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnodex.cloudfarmer.R;

/**
 * An ImageView drawn inside rounded corners or an oval (riv_oval), with an optional border.
 * riv_mutate_background rounds the background too.
 */
public class RoundedImageView extends ImageView {
	private final float mCornerRadius;
	private final boolean mOval;
	private final boolean mMutateBackground;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		mMutateBackground = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0));
		mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
		// The TypedArray must be recycled once all attributes are read.
		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mMutateBackground) {
			drawRounded(canvas, true);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMutateBackground) {
			super.onDraw(canvas);
		} else {
			drawRounded(canvas, false);
		}
	}

	private void drawRounded(Canvas canvas, boolean whole) {
		// Half the stroke lies outside the path, so insetting by half keeps the border inside the
		// view: a 4 px border on a 100 px view gives a path from 2 to 98, stroked from 0 to 100.
		float inset = mBorderPaint.getStrokeWidth() / 2;
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		mPath.reset();
		// An oval ignores riv_corner_radius.
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(mPath);
		if (whole) {
			super.draw(canvas);
		} else {
			super.onDraw(canvas);
		}
		// The border is drawn after restoring, so the clip does not cut off its outer half; a
		// width of 0 draws no border.
		canvas.restoreToCount(save);
		if (inset > 0) {
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
