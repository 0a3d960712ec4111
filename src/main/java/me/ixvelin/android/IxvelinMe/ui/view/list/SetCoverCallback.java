package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The cover was set: the user's info is asked for again; else the wait ends with an error. */
final class SetCoverCallback implements ResponseCallback {
	private final CoverListView view;

	SetCoverCallback(CoverListView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (json.optJSONObject("cover") == null) {
			onFailure(0, "");
			return;
		}
		CoverListView.startCoverUpdate(view);
	}

	@Override
	public void onFailure(int code, String message) {
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
		}
		CoverListView.clearLoadingDialog(view);
		ToastUtil.showNetworkError();
	}
}
