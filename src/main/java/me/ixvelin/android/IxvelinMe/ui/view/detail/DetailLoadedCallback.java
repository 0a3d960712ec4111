package me.ixvelin.android.IxvelinMe.ui.view.detail;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** The detail of an image with its first comments; an answer without the image is a failed load. */
final class DetailLoadedCallback extends BasePagerView.PageHandler {

	DetailLoadedCallback(OriginalDetailView view) {
		super(view, 0);
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (json.optJSONObject("image") == null) {
			ToastUtil.show("该图片已不存在，换一张试试看");
			view.onRefreshError();
			return;
		}
		super.onSuccess(json);
	}
}
