// Stand-in for the ViewAnimator library's ViewAnimator (com.xyhc.animation), on android.animation: chained property animations of one or more views, played together.
package com.xyhc.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
	private final List<Animator> animators = new ArrayList<>();
	private final List<View> waitForHeight = new ArrayList<>();
	private View view;
	private long duration = 300;
	private AnimationListener.Stop stop;

	private ViewAnimator(View view) {
		this.view = view;
	}

	public static ViewAnimator animate(View view) {
		return new ViewAnimator(view);
	}

	/** The calls that follow animate this view, in the same set. */
	public ViewAnimator andAnimate(View view) {
		this.view = view;
		return this;
	}

	public ViewAnimator translationY(float... y) {
		animators.add(ObjectAnimator.ofFloat(view, "translationY", y));
		return this;
	}

	/** The layout height through the values; a single value is reached from the current height. */
	public ViewAnimator height(float... h) {
		return custom(new AnimationListener.Update() {
			@Override
			public void update(View v, float value) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				}
				lp.height = (int) value;
				v.setLayoutParams(lp);
			}
		}, h.length == 1 ? new float[] { view.getHeight(), h[0] } : h);
	}

	public ViewAnimator custom(final AnimationListener.Update update, float... values) {
		final View v = view;
		ValueAnimator a = ValueAnimator.ofFloat(values);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				update.update(v, (Float) animation.getAnimatedValue());
			}
		});
		animators.add(a);
		return this;
	}

	/** The set starts only after this view has been laid out. */
	public ViewAnimator waitForHeight() {
		waitForHeight.add(view);
		return this;
	}

	public ViewAnimator duration(long duration) {
		this.duration = duration;
		return this;
	}

	public ViewAnimator onStop(AnimationListener.Stop stop) {
		this.stop = stop;
		return this;
	}

	public ViewAnimator start() {
		while (!waitForHeight.isEmpty()) {
			final View w = waitForHeight.remove(0);
			if (w.getHeight() == 0) {
				// Not laid out yet: try again just before the next drawing.
				w.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						w.getViewTreeObserver().removeOnPreDrawListener(this);
						start();
						return true;
					}
				});
				return this;
			}
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(duration);
		if (stop != null) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					stop.onStop();
				}
			});
		}
		set.start();
		return this;
	}
}
