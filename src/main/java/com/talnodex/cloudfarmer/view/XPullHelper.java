/*
 * Follows the finger for a host list or scroll view, with each event reaching onTouch from the
 * host's dispatchTouchEvent. A drag at the top grows the header, and an upward drag at the bottom
 * grows the footer's margin, both by a fraction of the finger's travel. On release, a pull past
 * the header's content height starts a refresh, a pull past loadMoreDelta starts a load, and the
 * header or footer eases back. refreshing and loading stay set until stopRefresh or stopLoadMore,
 * and loading also clears in setLoadEnable(true).
 */
package com.talnodex.cloudfarmer.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-down refresh and pull-up load shared by XListView and XScrollView: follows the finger,
 * sets the header and footer states, calls the host on release or footer tap, and eases the
 * header and footer back.
 */
final class XPullHelper {
	interface Host {
		boolean atTop();

		boolean atBottom();

		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by 1.8: a 90 px drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int SCROLL_DURATION = 300;

	final XListViewHeader header;
	final XListViewFooter footer;
	private final View view;
	private final Host host;
	/**
	 * 50 dp in pixels, for example 100 px at density 2.0.
	 */
	private final int loadMoreDelta;
	private ValueAnimator anim;
	/**
	 * -1 means no gesture is in progress; raw screen Y stays steady while the host scrolls under
	 * the finger.
	 */
	private float lastY = -1;
	boolean refreshEnabled = true;
	boolean loadEnabled;
	private boolean refreshing;
	private boolean loading;

	XPullHelper(View view, Host host) {
		this.view = view;
		this.host = host;
		header = new XListViewHeader(view.getContext());
		footer = new XListViewFooter(view.getContext());
		loadMoreDelta = (int) (50 * view.getResources().getDisplayMetrics().density);
		setLoadEnable(false);
	}

	void onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a preceding down, such as right after a release, starts from here
			// with dy 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch wins at the top: it follows a downward drag or, once open, any
			// drag, so dragging up closes it again.
			if (refreshEnabled && host.atTop() && (header.getVisiableHeight() > 0 || dy > 0)) {
				stopAnim();
				// Integer truncation applies: dy 3 gives 3 / 1.8 = 1.66, so the header grows by 1
				// px.
				header.setVisiableHeight(header.getVisiableHeight() + (int) (dy / OFFSET_RATIO));
				if (!refreshing) {
					// Ready once the header is taller than its content, for example 61 px against
					// 60.
					header.setState(header.getVisiableHeight() > header.getContentHeight()
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				}
			} else if (loadEnabled && !loading && host.atBottom()
					&& (footer.getBottomMargin() > 0 || dy < 0)) {
				stopAnim();
				// An upward drag has negative dy, so the margin grows: dy -90 adds 50.
				int margin = footer.getBottomMargin() - (int) (dy / OFFSET_RATIO);
				footer.setBottomMargin(margin);
				footer.setState(margin > loadMoreDelta ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
				// Keeps the last row selected so the growing footer stays on screen.
				if (view instanceof ListView) {
					((ListView) view).setSelection(((ListView) view).getCount() - 1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// The header is checked first, and on release it always eases back, to 0 or, while
			// refreshing, to its content height.
			if (header.getVisiableHeight() > 0) {
				if (refreshEnabled && !refreshing
						&& header.getVisiableHeight() > header.getContentHeight()) {
					startRefresh();
				}
				resetHeader();
			} else if (footer.getBottomMargin() > 0) {
				if (loadEnabled && footer.getBottomMargin() > loadMoreDelta) {
					startLoadMore();
				}
				// The footer margin always returns to 0; loading shows through the footer state
				// alone.
				animate(false, footer.getBottomMargin(), 0);
			}
			break;
		}
	}

	void setRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		header.setContentVisible(enable);
	}

	void setLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (enable) {
			// Enabling drops any loading flag left over from earlier.
			loading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footer.hide();
			footer.setOnClickListener(null);
			// setOnClickListener makes the view clickable even when given null, so clickability is
			// cleared explicitly.
			footer.setClickable(false);
		}
	}

	/** Opens the header at full height and refreshes, as a release past it would. */
	void autoRefresh() {
		stopAnim();
		header.setVisiableHeight(header.getContentHeight());
		startRefresh();
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListViewHeader.STATE_NORMAL);
			resetHeader();
		}
	}

	void stopLoadMore() {
		if (loading) {
			// The footer is not moved here; its margin was already eased back at release.
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		refreshing = true;
		header.setState(XListViewHeader.STATE_REFRESHING);
		host.onRefresh();
	}

	private void startLoadMore() {
		if (loading) {
			return;
		}
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		host.onLoadMore();
	}

	/** Back to hidden, or to full height while a refresh runs. */
	private void resetHeader() {
		int height = header.getVisiableHeight();
		// While refreshing, the header keeps at most its content height: with content 60, a 90 px
		// header eases to 60, while a 40 px header stays at 40.
		int end = refreshing ? Math.min(height, header.getContentHeight()) : 0;
		animate(true, height, end);
	}

	private void animate(final boolean isHeader, int from, int to) {
		stopAnim();
		if (from == to) {
			return;
		}
		anim = ValueAnimator.ofInt(from, to).setDuration(SCROLL_DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				int value = (Integer) a.getAnimatedValue();
				if (isHeader) {
					header.setVisiableHeight(value);
				} else {
					footer.setBottomMargin(value);
				}
			}
		});
		anim.start();
	}

	private void stopAnim() {
		if (anim != null) {
			anim.cancel();
			// Cleared so that a later stopAnim does nothing; a move during an animation cancels it
			// so the finger takes over.
			anim = null;
		}
	}
}
