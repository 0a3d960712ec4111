package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** The large image's messages: 0 hides the loading bar, 1 sizes the image to its bitmap (arg1 x arg2). */
final class LargeImageHandler extends Handler {
	private final LargeImageCell cell;

	LargeImageHandler(LargeImageCell cell) {
		// Bound to the main looper, so both messages touch the views on the UI thread, whatever
		// thread sends them.
		super(Looper.getMainLooper());
		this.cell = cell;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The bar may be absent; then there is nothing to hide.
			if (cell.loadingBar != null) {
				cell.loadingBar.setVisibility(View.GONE);
			}
			break;
		case 1:
			cell.smoothResizeTo(msg.arg1, msg.arg2);
			break;
		default:
			break;
		}
	}
}
