package me.ixvelin.android.IxvelinMe.activity;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.system.BaseAndroidApplication;

/** Opens the database and the image loader off the main thread, then tells the splash handler (message 0). */
final class LoadingTask extends Thread {
	private final SplashActivity activity;

	LoadingTask(SplashActivity activity) {
		this.activity = activity;
	}

	void launch() {
		start();
	}

	@Override
	public void run() {
		BaseAndroidApplication.getDaoSession();
		ImageLoaderHolder.init();
		activity.handler.sendEmptyMessage(0);
	}
}
