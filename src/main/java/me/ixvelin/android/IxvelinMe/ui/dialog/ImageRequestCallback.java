/*
 * Handles the response naming the full-screen image: its "icon" object's "url" goes to the shared
 * image loader with the dialog's bitmap callback. A failed request schedules handler message 0 two
 * seconds later, as long as the dialog still shows.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The large image's URL (item.getIcon): its bitmap is loaded; a failed request is tried again. */
final class ImageRequestCallback implements ResponseCallback {
	private final FullScreenImageDialog dialog;

	ImageRequestCallback(FullScreenImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONObject icon = json.optJSONObject("icon");
		// Set before the load begins; FullImageBitmapCallback clears it when the bitmap arrives.
		dialog.loading = true;
		ImageLoaderHolder.init();
		// With no icon object the loader is given a null URL.
		ImageLoaderHolder.getImageLoader().loadBitmap(icon == null ? null : icon.optString("url"), dialog.bitmapCallback);
	}

	@Override
	public void onFailure(int code, String message) {
		if (dialog.isShowing()) {
			dialog.handler.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
