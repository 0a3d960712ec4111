package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Closes a loading dialog that is still showing when its time is up. */
final class LoadingTimeoutHandler extends Handler {

	LoadingTimeoutHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialog dialog = (LoadingDialog) msg.obj;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
