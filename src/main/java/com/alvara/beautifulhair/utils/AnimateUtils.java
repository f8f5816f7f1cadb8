/*
 * Animates a view's layout height over 300 ms by writing each animated value back into its layout
 * params.
 */
package com.alvara.beautifulhair.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AnimateUtils {
	/** Animates the view's height from what it is now to the given pixels. */
	public static void collapse(final View view, Context context, int height) {
		// Starts from the layout params height, not the measured height, so a MATCH_PARENT or
		// WRAP_CONTENT view starts from that negative constant.
		ValueAnimator animator = ValueAnimator.ofInt(view.getLayoutParams().height, height);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		animator.start();
	}
}
