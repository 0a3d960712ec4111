package me.ixvelin.android.IxvelinMe.activity;

/** Without the logo: the splash image fades in, and loading starts after it. */
final class FadeInStarter {
	private final SplashActivity activity;

	FadeInStarter(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hands the fade-in to SplashActivity; the activity does the work.
	 */
	void launch() {
		SplashActivity.startFadeIn(activity);
	}
}
