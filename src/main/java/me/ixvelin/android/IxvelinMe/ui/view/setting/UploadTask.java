/*
 * Sends the first bitmap as a quality-100 PNG to the self_setIcon upload while the view's loading
 * dialog shows, keeping the created callback in the view's uploadCallback. A reply holding an icon
 * object hands on to refreshUserInfo; any other reply or error dismisses the dialog and shows the
 * network error toast.
 */
package me.ixvelin.android.IxvelinMe.ui.view.setting;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** Uploads the edited head portrait; once it is the user's, their info is loaded again. */
final class UploadTask implements ResponseCallback {
	private final UserHeadProtraitUploadView view;

	UploadTask(UserHeadProtraitUploadView view) {
		this.view = view;
	}

	void start(Bitmap[] bitmaps) {
		// Only the first slot is read; when it is null nothing is sent and no dialog appears.
		if (bitmaps[0] == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
		view.loadingDialog.show();
		view.uploadCallback = view.createCallback(ApiMethod.self_setIcon.name(), this);
		NetworkManager.getInstance().upload(ApiMethod.self_setIcon, new RequestParams(), out.toByteArray(), view.uploadCallback);
	}

	@Override
	public void onSuccess(JSONObject json) {
		// A success reply without an icon object is treated as a failure, so the dialog still
		// closes.
		if (json.optJSONObject("icon") == null) {
			onFailure(0, "");
			return;
		}
		UserHeadProtraitUploadView.refreshUserInfo(view);
	}

	@Override
	public void onFailure(int code, String message) {
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
		}
		ToastUtil.showNetworkError();
	}
}
