package me.ixvelin.android.IxvelinMe.activity;

/** The splash image has shown its time: loading starts. */
final class DelayedStartRunnable implements Runnable {
	private final SplashActivity activity;

	DelayedStartRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startLoading();
	}
}
