package me.ixvelin.android.IxvelinMe.ui.view.helper;

import me.ixvelin.framework.bitmap.loader.ImageLoader;

/**
 * The app's hold on the image loader.
 */
public class ImageLoaderHolder {

	private static ImageLoader loader;

	/** Makes sure the loader exists. */
	public static synchronized void init() {
		if (loader == null) {
			loader = ImageLoader.getInstance();
		}
	}

	public static ImageLoader getImageLoader() {
		init();
		return loader;
	}
}
