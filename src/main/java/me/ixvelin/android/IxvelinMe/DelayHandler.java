package me.ixvelin.android.IxvelinMe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Hides the main screen's toast (message 0, sent 3 s after it shows). */
final class DelayHandler extends Handler {

	DelayHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity activity = MainActivity.getInstance();
		if (msg.what == 0 && activity != null && activity.toastView != null) {
			activity.toastView.setVisibility(View.GONE);
		}
	}
}
