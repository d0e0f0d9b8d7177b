/*
 * setViewPager builds one TextView tab per page title, listens to the pager, and colours the
 * current tab. It needs a pager that already has an adapter. Calling it again replaces the tabs
 * but adds another listener. During paging, onPageScrolled stores the left page and the swipe
 * fraction; onDraw uses them to slide the indicator between two tabs, and the strip scrolls to
 * keep the tab in view. A tab tap sets the pager's page, and onPageSelected recolours the tabs.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator line under the current tab
 * that follows the paging. A tab tap shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * During a swipe, this is the page on the left, and currentPositionOffset (0..1) is how far
	 * the swipe is toward the next one.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private Paint paint = new Paint();
	private int indicatorColor;
	private int underlineColor;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	/**
	 * When true, the tabs share the width equally; otherwise each wraps its text.
	 */
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport lets the container stretch to the strip's width. Drawing is enabled
		// because onDraw paints the lines.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFFE5532D);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		// The size defaults are in dp; at density 2, the indicator is 6 px.
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * d));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (1 * d));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (20 * d));
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Scrolls so the point between the tab and the next sits a third of the way
					// in. For example, tab left 300, width 100, offset 0.5 and strip width 600
					// give 300 + 50 - 200 = 150.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// With expand on, each tab gets width 0 and weight 1.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Starts at the pager's current page, so the indicator is right before any swipe.
		currentPosition = pager.getCurrentItem();
		updateTabs(currentPosition);
	}

	private void updateTabs(int selected) {
		// The selected tab takes the indicator colour; the others are a fixed grey.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? indicatorColor : 0xFF666666);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// Drawn in the same scrolled coordinates as the tabs, so both lines move with them.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// For example, tab 0..100, next tab 100..250 and offset 0.4 give an indicator from 40 to
		// 160.
		if (next != null && currentPositionOffset > 0f) {
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}
}
