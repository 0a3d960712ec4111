/*
 * Sets a network image as the system wallpaper in three chained steps. executeTask asks the server
 * for the image's icon, onSuccess passes its URL to the shared image loader, and onBitmap starts
 * this AsyncTask, whose background step hands the bitmap to WallpaperManager. Every ending,
 * whether network failure, missing bitmap or finished task, goes through onPostExecute, which
 * closes the view's loading dialog and shows a success or failure toast.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.BitmapCallback;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** Sets an image as the wallpaper: asks its large image's URL, loads it, hands it to the system, closes the loading dialog. */
final class SetWallpaperTask extends AsyncTask<Bitmap, Void, Boolean> implements ResponseCallback, BitmapCallback {
	private final ImagePagerView view;

	SetWallpaperTask(ImagePagerView view) {
		this.view = view;
	}

	/**
	 * Only ids[0] is sent, so the array must hold at least one id.
	 */
	void executeTask(String[] ids) {
		RequestParams params = new RequestParams();
		params.put("id", ids[0]);
		params.put("type", "l");
		NetworkManager.getInstance().request(ApiMethod.item_getIcon, params, this);
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONObject icon = json.optJSONObject("icon");
		ImageLoaderHolder.init();
		// When the answer has no "icon" object, a null URL is passed to the loader.
		ImageLoaderHolder.getImageLoader().loadBitmap(icon == null ? null : icon.optString("url"), this);
	}

	@Override
	public void onFailure(int code, String message) {
		// A failed request ends through the same step as a finished task, so the dialog still
		// closes and the failure toast shows.
		onPostExecute(false);
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onBitmap(String url, Bitmap bitmap) {
		if (bitmap == null) {
			onPostExecute(false);
		} else {
			execute(bitmap);
		}
	}

	@Override
	protected Boolean doInBackground(Bitmap... bitmaps) {
		try {
			// Any Throwable from setBitmap, not only IOException, is caught and turned into false.
			WallpaperManager.getInstance(view.getContext()).setBitmap(bitmaps[0]);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// The null check and the reset let this run more than once without dismissing the same
		// dialog twice.
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
			view.loadingDialog = null;
		}
		ToastUtil.show(done ? "壁纸设置成功" : "壁纸设置失败");
	}
}
