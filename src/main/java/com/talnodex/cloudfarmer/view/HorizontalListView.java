/*
 * Items sit in one row and scroll sideways by a pixel offset, offsetX. Touches pass through a
 * GestureDetector. A drag that is mostly horizontal claims the gesture, cancels the touch its
 * children already got, and moves offsetX through setOffset. A fling starts the Scroller, and
 * computeScroll reads it back each frame. The adapter observer only sets dataChanged and requests
 * a layout, so the rebuild waits for onLayout. onLayout rebuilds and measures every child when the
 * size or the data changed, then clamps the offset, and positionChildren places the children from
 * it.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.talnodex.cloudfarmer.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A list laid out left to right that scrolls and flings sideways. Every item is built on each
 * data change (lists here are short); views are reused per item view type. A tap on an item that
 * does not land on a clickable child reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled past the start of the first item; setOffset keeps it within 0..maxX, but
	 * scrollTo can leave it out of range until the next layout.
	 */
	private int offsetX;
	/**
	 * Content width minus inner width, or 0 when all items fit; set only when children are
	 * rebuilt.
	 */
	private int maxX;
	private int dividerWidth;
	/**
	 * Holds a child index, which is also the adapter position because every item is a child; -1
	 * means none.
	 */
	private int selection = -1;
	/**
	 * Starts true so the first layout builds the children.
	 */
	private boolean dataChanged = true;
	/**
	 * True once the current gesture has been taken as a horizontal drag; reset on each
	 * ACTION_DOWN.
	 */
	private boolean scrolling;
	private Scroller scroller;
	private GestureDetector detector;
	/**
	 * Spare views by item view type, filled and emptied within one rebuild in onLayout.
	 */
	private SparseArray<LinkedList<View>> recycled = new SparseArray<LinkedList<View>>();
	// view type each child was built for, by child index
	private ArrayList<Integer> childTypes = new ArrayList<Integer>();

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		// Gap put between neighbouring items only, never before the first.
		dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth2, 0);
		a.recycle();
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the old position minus the new, so moving the finger left gives a positive
				// dx and raises offsetX. Once claimed, the parent may not intercept. An
				// ACTION_CANCEL goes to the children through super, bypassing this class's
				// dispatchTouchEvent, so a pressed child lets go and the detector does not see the
				// cancel.
				if (!scrolling && Math.abs(dx) > Math.abs(dy)) {
					scrolling = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(e2);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					HorizontalListView.super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (scrolling) {
					setOffset(offsetX + (int) dx);
				}
				return scrolling;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling (negative vx) must raise the
				// offset. The range 0..maxX bounds it, and invalidate starts the computeScroll
				// frames.
				scroller.fling(offsetX, 0, (int) -vx, 0, 0, maxX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Finds the child whose horizontal span holds the tap. A tap in a divider gap
				// matches no child and returns false.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// An item click fires only when no clickable view lies under the point, so
						// buttons inside an item keep their own clicks.
						if (!clickableAt(child, e.getX() - child.getLeft(), e.getY() - child.getTop())) {
							performItemClick(child, i, adapter.getItemId(i));
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * x and y are relative to v. Visible children are tried from the topmost (last) down,
	 * recursing with shifted coordinates; for example, a point at 30 inside a child whose left is
	 * 20 is tested at 10. If nothing below is clickable, v's own clickable flag decides.
	 */
	private static boolean clickableAt(View v, float x, float y) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop()
						&& y < c.getBottom() && clickableAt(c, x - c.getLeft(), y - c.getTop())) {
					return true;
				}
			}
		}
		return v.isClickable();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		recycled.clear();
		removeAllViewsInLayout();
		childTypes.clear();
		offsetX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return selection >= 0 ? getChildAt(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		selection = position;
		View child = getChildAt(position);
		if (child != null) {
			// A child's left already includes -offsetX, so adding offsetX back gives a content
			// position. For example, left 50 with offset 100 and no padding scrolls to 150.
			scrollTo(child.getLeft() - getPaddingLeft() + offsetX);
		}
	}

	/** Scrolls so that x (from the start of the first item) is the left edge; kept in range. */
	public void scrollTo(int x) {
		// Stops any fling so the Scroller cannot overwrite the new offset. The clamp happens in
		// onLayout's setOffset.
		scroller.forceFinished(true);
		offsetX = x;
		requestLayout();
	}

	private void setOffset(int x) {
		// For example, with maxX 200, 250 becomes 200 and -30 becomes 0. Only positions change;
		// nothing is measured again.
		offsetX = Math.max(0, Math.min(x, maxX));
		positionChildren();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Always returns true so the rest of the gesture keeps arriving here. During a drag the
		// children get no events.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scrolling = false;
		}
		detector.onTouchEvent(ev);
		if (!scrolling) {
			super.dispatchTouchEvent(ev);
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Called while drawing; postInvalidate keeps frames coming until the fling ends.
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// A full rebuild only on a size or data change; other layouts just clamp and reposition.
		if (changed || dataChanged) {
			dataChanged = false;
			// Current children go into per-type bins so getView can reuse them. Negative types,
			// such as the adapter's ignore type, are not recycled.
			for (int i = 0; i < getChildCount(); i++) {
				int type = childTypes.get(i);
				if (type >= 0) {
					LinkedList<View> bin = recycled.get(type);
					if (bin == null) {
						bin = new LinkedList<View>();
						recycled.put(type, bin);
					}
					bin.add(getChildAt(i));
				}
			}
			removeAllViewsInLayout();
			childTypes.clear();
			int height = bottom - top - getPaddingTop() - getPaddingBottom();
			int total = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				int type = adapter.getItemViewType(i);
				childTypes.add(type);
				LinkedList<View> bin = recycled.get(type);
				// poll removes the view from its bin, so each one is reused at most once; with no
				// bin or an empty bin, getView gets null.
				View child = adapter.getView(i, bin == null ? null : bin.poll(), this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
				// A positive width is exact; otherwise the item picks its own width. Height is
				// always exact: a positive height capped at the inner height, or else the full
				// inner height.
				child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
								: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(lp.height > 0 ? Math.min(lp.height, height) : height, MeasureSpec.EXACTLY));
				// Widths plus one divider between neighbours; for example, three 100-px items with
				// a 10-px divider total 320.
				total += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
			}
			// Views not reused by this rebuild are dropped.
			recycled.clear();
			// For example, 320 of content in a 200-px inner width gives 120.
			maxX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		}
		setOffset(offsetX);
	}

	private void positionChildren() {
		// For example, with no padding, offset 120 and 100-px items with a 10-px divider, the
		// first item spans -120..-20 and the second starts at -10.
		int x = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
		}
		invalidate();
	}
}
