// Stand-in for DirectionalViewPager (not in support-v4 23.0.1): a ViewPager that also pages vertically, by turning its pages and swapping the touch axes.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private int orientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// Vertically each page is moved back over the horizontal offset and down by the same share
		// of its height.
		setPageTransformer(false, orientation != VERTICAL ? null : new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setTranslationX(-position * page.getWidth());
				page.setTranslationY(position * page.getHeight());
			}
		});
		setOverScrollMode(orientation == VERTICAL ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
	}


	/** Swaps the axes of the event (scaled to the view); doing it twice restores it. */
	private boolean swap(MotionEvent e) {
		if (orientation != VERTICAL || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		float w = getWidth(), h = getHeight();
		e.setLocation(e.getY() / h * w, e.getX() / w * h);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean swapped = swap(e);
		boolean r = super.onInterceptTouchEvent(e);
		if (swapped) {
			swap(e);
		}
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean swapped = swap(e);
		boolean r = super.onTouchEvent(e);
		if (swapped) {
			swap(e);
		}
		return r;
	}
}
