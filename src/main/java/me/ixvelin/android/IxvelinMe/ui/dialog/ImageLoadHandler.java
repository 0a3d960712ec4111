package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** The full-screen image's messages: 0 asks for the image again, 1 hides the progress once it is shown. */
final class ImageLoadHandler extends Handler {
	private final FullScreenImageDialog dialog;

	ImageLoadHandler(FullScreenImageDialog dialog, Looper looper) {
		super(looper);
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			dialog.requestImage();
		} else if (msg.what == 1) {
			dialog.progressBar.setVisibility(View.GONE);
		}
	}
}
