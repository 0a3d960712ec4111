/*
 * Relays the large image's load events to its cell: progress goes to the loading bar. A finished
 * load posts handler message 1, carrying the width and height the image should take, and then
 * message 0; a failed load posts only message 0.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.graphics.Bitmap;

import me.ixvelin.framework.bitmap.loader.ImageLoadListener;

/** The large image loading: its progress on the loading bar; once loaded, the image takes its bitmap's proportions. */
final class LargeImageLoadListener implements ImageLoadListener {
	private final LargeImageCell cell;

	LargeImageLoadListener(LargeImageCell cell) {
		this.cell = cell;
	}

	@Override
	public void onProgress(int percent) {
		if (cell.loadingBar != null) {
			cell.loadingBar.setProgress(percent);
		}
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		cell.imageLoaded = true;
		// If the cell is not laid out yet (width 0), the screen width is used.
		int width = cell.getWidth() > 0 ? cell.getWidth() : cell.getResources().getDisplayMetrics().widthPixels;
		if (bitmap.getWidth() > 0) {
			// The height keeps the bitmap's proportions: a 1080-wide cell and a 600x400 bitmap
			// give 1080*400/600 = 720. The width check keeps the divisor above zero.
			cell.handler.obtainMessage(1, width, width * bitmap.getHeight() / bitmap.getWidth()).sendToTarget();
		}
		cell.handler.sendEmptyMessage(0);
	}

	@Override
	public void onFailed() {
		cell.handler.sendEmptyMessage(0);
	}
}
