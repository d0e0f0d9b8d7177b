package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.talnodex.cloudfarmer.R;

/**
 * Plays the GIF resource named by the "gif" attribute with android.graphics.Movie, scaled to fit
 * the view; "paused" keeps it on the first frame.
 */
public class GifView extends View {

	private Movie movie;
	private long movieStart;
	private final boolean paused;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie can't draw on a hardware canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		int id = a.getResourceId(R.styleable.GifView_gif, 0);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (id != 0) {
			// A GIF the platform can't decode leaves movie null, and the view draws nothing.
			try (InputStream in = getResources().openRawResource(id)) {
				Movie m = Movie.decodeStream(in);
				if (m != null && m.width() > 0 && m.height() > 0) {
					movie = m;
				}
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(paused || duration <= 0 ? 0 : (int) ((now - movieStart) % duration));
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused && duration > 0) {
			postInvalidateOnAnimation();
		}
	}
}
