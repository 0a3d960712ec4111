package me.ixvelin.framework.bitmap.loader;

import android.graphics.Bitmap;

/**
 * Hears one display request of the {@link ImageLoader}. All calls come on the main thread.
 */
public interface ImageLoadListener {

	/** Download progress, 0-100; only for requests with {@link ImageRequest#enableProgress()}. */
	void onProgress(int percent);

	/** The bitmap is loaded and has been set on the view. */
	void onLoaded(Bitmap bitmap);

	/** The image could not be loaded; the view keeps what it showed. */
	void onFailed();
}
