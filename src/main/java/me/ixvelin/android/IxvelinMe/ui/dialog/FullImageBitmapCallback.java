/*
 * Receives the full-screen dialog's bitmap load and updates its bar with progress. A null bitmap
 * schedules handler message 0 two seconds later while the dialog shows. A real bitmap is set on
 * the image view, the bar is filled, and message 1 is sent after 300 ms.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.graphics.Bitmap;

import me.ixvelin.framework.bitmap.loader.BitmapCallback;

/** The large image loading: its progress, then the image shown (or another try). */
final class FullImageBitmapCallback implements BitmapCallback {
	private final FullScreenImageDialog dialog;

	FullImageBitmapCallback(FullScreenImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgress(int percent) {
		dialog.progressBar.setProgress(percent);
	}

	@Override
	public void onBitmap(String url, Bitmap bitmap) {
		// loading is cleared on both outcomes; ImageRequestCallback sets it just before the load
		// starts.
		dialog.loading = false;
		if (bitmap == null) {
			// A dialog already closed gets no further attempt.
			if (dialog.isShowing()) {
				dialog.handler.sendEmptyMessageDelayed(0, 2000);
			}
			return;
		}
		dialog.loaded = true;
		dialog.imageView.setImageBitmap(bitmap);
		dialog.progressBar.setProgress(100);
		dialog.handler.sendEmptyMessageDelayed(1, 300);
	}
}
