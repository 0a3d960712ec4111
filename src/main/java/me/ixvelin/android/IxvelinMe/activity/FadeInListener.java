package me.ixvelin.android.IxvelinMe.activity;

import android.view.animation.Animation;

/** The splash image has faded in: loading starts after the splash delay. */
final class FadeInListener implements Animation.AnimationListener {
	private final SplashActivity activity;

	FadeInListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SplashActivity.markAnimationDone(activity);
		SplashActivity.scheduleStart(activity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
