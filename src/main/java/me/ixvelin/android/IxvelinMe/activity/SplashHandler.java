package me.ixvelin.android.IxvelinMe.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import me.ixvelin.android.IxvelinMe.MainActivity;

/** Loading done (message 0): the main screen starts and the splash screen closes. */
final class SplashHandler extends Handler {
	private final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
