package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The user's info came back with the new cover: the wait ends and the page closes. */
final class CoverUpdateListener implements ResponseCallback {
	private final CoverListView view;

	CoverUpdateListener(CoverListView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		finish();
		ToastUtil.show("主页背景图已更换");
		view.goBack();
	}

	@Override
	public void onFailure(int code, String message) {
		finish();
		ToastUtil.showNetworkError();
	}

	private void finish() {
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
		}
		CoverListView.clearLoadingDialog(view);
	}
}
