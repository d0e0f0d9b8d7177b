/*
 * The constructor reads the attributes. onFinishInflate finds the handle and the content and makes
 * a handle tap toggle setOpen. open starts false, so the content starts hidden. applyState alone
 * sets the content's visibility and the handle's drawable. When opening, the content is shown
 * first and then slides in; when closing, it slides out and is hidden when the animation ends.
 * Orientation follows the position, horizontal for LEFT and RIGHT.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnodex.cloudfarmer.R;

/**
 * A sliding panel: a handle and a content view (children named by the Panel attributes handle and
 * content). Tapping the handle opens or closes the content, which slides in from the panel's
 * position (top, bottom, left, right). The layout puts the two children in their order.
 */
public class Panel extends LinearLayout {
	/**
	 * Values of the position attribute.
	 */
	public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;

	private final int duration;
	private final int position;
	private final int handleId;
	private final int contentId;
	private final Drawable openedHandle;
	private final Drawable closedHandle;
	private View handle;
	private View content;
	private boolean open;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// Defaults are 300 ms and BOTTOM.
		duration = a.getInteger(R.styleable.Panel_animationDuration, 300);
		position = a.getInteger(R.styleable.Panel_position, BOTTOM);
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		// Fails at inflation time if either id is absent.
		if (handleId == 0 || contentId == 0)
			throw new IllegalArgumentException("Panel needs the handle and content attributes");
		setOrientation(position == LEFT || position == RIGHT ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null)
			throw new IllegalArgumentException("Panel's handle or content view is missing");
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open, true);
			}
		});
		applyState();
	}

	public boolean isOpen() {
		return open;
	}

	/** Opens or closes the content, sliding it when animate is true. */
	public void setOpen(boolean open, boolean animate) {
		// Does nothing before inflation or when the state is unchanged.
		if (content == null || this.open == open)
			return;
		this.open = open;
		content.clearAnimation();
		// With no animation or a non-positive duration, the change is immediate.
		if (!animate || duration <= 0) {
			applyState();
			return;
		}
		// The content slides by its own size from the panel's edge.
		float edge = position == TOP || position == LEFT ? -1f : 1f;
		boolean horizontal = position == LEFT || position == RIGHT;
		// Fractions are of the content's own size. For example, RIGHT opening moves x from 1 (one
		// width right) to 0; closing runs the other way.
		float from = open ? edge : 0f, to = open ? 0f : edge;
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, horizontal ? from : 0f, Animation.RELATIVE_TO_SELF, horizontal ? to : 0f,
				Animation.RELATIVE_TO_SELF, horizontal ? 0f : from, Animation.RELATIVE_TO_SELF, horizontal ? 0f : to);
		anim.setDuration(duration);
		// Opening makes the content visible before it slides in, so it is drawn while moving.
		// Closing keeps it visible until the slide ends.
		if (open) {
			applyState();
		} else {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					applyState();
				}
			});
		}
		content.startAnimation(anim);
	}

	private void applyState() {
		// An ImageView handle takes the drawable as its image; any other view takes it as
		// background. A null drawable leaves the handle as it is.
		content.setVisibility(open ? VISIBLE : GONE);
		Drawable d = open ? openedHandle : closedHandle;
		if (d != null) {
			if (handle instanceof ImageView)
				((ImageView) handle).setImageDrawable(d);
			else
				handle.setBackgroundDrawable(d);
		}
	}
}
