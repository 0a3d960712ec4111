package me.ixvelin.android.IxvelinMe.activity;

/** The logo has shown its time: loading starts. */
final class LaunchRunnable implements Runnable {
	private final SplashActivity activity;

	LaunchRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startLoading();
	}
}
