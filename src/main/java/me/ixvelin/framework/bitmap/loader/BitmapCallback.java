package me.ixvelin.framework.bitmap.loader;

import android.graphics.Bitmap;

/**
 * Gets the bitmap of a URL from {@link ImageLoader#loadBitmap(String, BitmapCallback)},
 * without an ImageView. All calls come on the main thread.
 */
public interface BitmapCallback {

	/** Download progress, 0-100. */
	void onProgress(int percent);

	/** The end of the load: the bitmap, or null when it failed. */
	void onBitmap(String url, Bitmap bitmap);
}
