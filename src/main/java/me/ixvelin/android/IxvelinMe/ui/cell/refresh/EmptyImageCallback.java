package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.graphics.Bitmap;

import me.ixvelin.framework.bitmap.loader.ImageLoadListener;

/** The empty view's picture has come: the view is drawn again with it. */
final class EmptyImageCallback implements ImageLoadListener {
	private final ImageLoadingEmptyView view;

	EmptyImageCallback(ImageLoadingEmptyView view) {
		this.view = view;
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		view.invalidate();
	}

	@Override
	public void onFailed() {
	}
}
