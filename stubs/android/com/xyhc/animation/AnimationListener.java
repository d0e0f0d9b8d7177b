// Stand-in for the ViewAnimator library's AnimationListener: the end and per-frame callbacks of a ViewAnimator.
package com.xyhc.animation;

import android.view.View;

public interface AnimationListener {
	interface Stop {
		void onStop();
	}

	interface Update {
		void update(View view, float value);
	}
}
