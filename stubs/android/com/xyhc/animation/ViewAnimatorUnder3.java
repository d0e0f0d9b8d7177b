// Stand-in for the ViewAnimator library's ViewAnimatorUnder3 (its pre-Android-3 twin): the same animations, through ViewAnimator.
package com.xyhc.animation;

import android.view.View;

public class ViewAnimatorUnder3 {
	public static ViewAnimator animate(View view) {
		return ViewAnimator.animate(view);
	}
}
