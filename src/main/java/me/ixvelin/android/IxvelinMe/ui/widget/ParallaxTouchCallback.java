/*
 * On finger up or cancel, animates a header image taller than minHeaderHeight back down to it over
 * 300 ms, writing each animated value into the image's layout params.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.view.MotionEvent;

import com.nineoldandroids.animation.ValueAnimator;

/** The finger lifted: a stretched header image goes back to its height. */
final class ParallaxTouchCallback implements TouchCallback, ValueAnimator.AnimatorUpdateListener {
	private final ParallaxScollListView listView;

	ParallaxTouchCallback(ParallaxScollListView listView) {
		this.listView = listView;
	}

	@Override
	public void onTouch(MotionEvent ev) {
		int action = ev.getAction();
		if (listView.headerImage == null || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
			return;
		}
		int height = listView.headerImage.getHeight();
		// Skipped when the minimum equals defaultHeight, the case in which the over-scroll
		// callback never stretches the image; an image already at its minimum needs no animation.
		if (listView.minHeaderHeight != listView.defaultHeight && height > listView.minHeaderHeight) {
			ValueAnimator animator = ValueAnimator.ofInt(height, listView.minHeaderHeight);
			animator.setDuration(300);
			animator.addUpdateListener(this);
			animator.start();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator was built with ofInt, so each animated value is an Integer and the cast
		// holds.
		listView.headerImage.getLayoutParams().height = (Integer) animation.getAnimatedValue();
		listView.headerImage.requestLayout();
	}
}
