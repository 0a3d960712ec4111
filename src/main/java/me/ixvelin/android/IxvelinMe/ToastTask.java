package me.ixvelin.android.IxvelinMe;

import android.view.View;

/** Shows a title and a message in the main screen's toast. */
final class ToastTask implements Runnable {
	private final MainActivity activity;
	private final String title;
	private final String message;

	ToastTask(MainActivity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		activity.toastView.setTitleAndSubtitle(title, message);
		activity.toastView.setVisibility(View.VISIBLE);
	}
}
