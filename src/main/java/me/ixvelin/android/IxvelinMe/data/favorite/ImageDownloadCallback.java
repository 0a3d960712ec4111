/*
 * Turns an item.getIcon answer into a saved image in two stages: onSuccess reads icon.url, shows
 * the progress dialog and asks the shared image loader for the bitmap with this object as its
 * callback, after which the loader calls onProgress and then onBitmap. The dialog field links the
 * stages, so onProgress and onBitmap rely on onSuccess having run first.
 */
package me.ixvelin.android.IxvelinMe.data.favorite;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.dialog.ImageDownloadDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.BitmapCallback;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

/**
 * The large image's URL (item.getIcon), then its download with the progress shown; the downloaded file
 * is copied to the download folder as the item's id (.png or .jpg).
 */
final class ImageDownloadCallback implements ResponseCallback, BitmapCallback {
	private final String itemId;
	/**
	 * Set only in onSuccess, just before the loader is asked, and read by onProgress and onBitmap.
	 */
	private ImageDownloadDialog dialog;

	ImageDownloadCallback(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONObject icon = json.optJSONObject("icon");
		String url = icon == null ? null : icon.optString("url");
		if (StringUtil.isEmpty(url)) {
			ToastUtil.show("下载失败");
			return;
		}
		dialog = new ImageDownloadDialog(MainActivity.getInstance());
		dialog.show();
		// init comes before getImageLoader so the loader is set up here as well as at splash
		// loading.
		ImageLoaderHolder.init();
		ImageLoaderHolder.getImageLoader().loadBitmap(url, this);
	}

	@Override
	public void onFailure(int code, String message) {
		ToastUtil.showNetworkError();
	}

	@Override
	public void onProgress(int percent) {
		dialog.setProgress(percent);
	}

	@Override
	public void onBitmap(String url, Bitmap bitmap) {
		dialog.dismiss();
		if (bitmap == null) {
			ToastUtil.show("下载失败");
			return;
		}
		// The format comes from ".png" anywhere in the URL, in any case: ".../a.PNG?s=1" gives a
		// .png file, any other URL a .jpg.
		boolean png = url.toLowerCase().contains(".png");
		File dir = new File(AppConfig.downloadPath);
		dir.mkdirs();
		File file = new File(dir, itemId + (png ? ".png" : ".jpg"));
		// When the loader's cache file for this URL exists, its bytes are copied unchanged; only
		// without it is the bitmap re-encoded at quality 95.
		File cached = new File(new ImageRequest(url).getCachePath());
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (cached.isFile()) {
					InputStream in = new FileInputStream(cached);
					try {
						byte[] buffer = new byte[8192];
						int n;
						// Writes just the n bytes read, so a short last chunk adds no stale buffer
						// bytes.
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				} else {
					bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
				}
			} finally {
				out.close();
			}
			ToastUtil.show("图片已保存到" + file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file, so a failed save leaves nothing under the item's
			// name.
			file.delete();
			ToastUtil.show("下载失败");
		}
	}
}
