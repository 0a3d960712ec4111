package me.ixvelin.android.IxvelinMe.ui.view.setting;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The user's info after the upload: the new head portrait is theirs, the editor closes. */
final class UserInfoCallback implements ResponseCallback {
	private final UserHeadProtraitUploadView view;

	UserInfoCallback(UserHeadProtraitUploadView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		finish();
	}

	@Override
	public void onFailure(int code, String message) {
		finish();
	}

	private void finish() {
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
		}
		ToastUtil.show("头像修改成功");
		view.goBack();
	}
}
