package me.ixvelin.android.IxvelinMe.activity;

/** Without the logo: the splash image fades in, and loading starts after it. */
final class OfflineLoader {
	private final SplashActivity activity;

	OfflineLoader(SplashActivity activity) {
		this.activity = activity;
	}

	void launch() {
		SplashActivity.startFadeIn(activity);
	}
}
