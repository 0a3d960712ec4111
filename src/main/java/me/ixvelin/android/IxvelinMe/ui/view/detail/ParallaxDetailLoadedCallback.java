package me.ixvelin.android.IxvelinMe.ui.view.detail;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** The detail of an image for the parallax page; an answer without the image is a failed load. */
final class ParallaxDetailLoadedCallback extends BasePagerView.PageHandler {

	ParallaxDetailLoadedCallback(ParallaxDetailView view) {
		super(view, 0);
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (json.optJSONObject("image") == null) {
			ToastUtil.show("该图片已不存在，换一张试试看");
			((ParallaxDetailView) view).pullListLayout.finishRefresh();
			return;
		}
		super.onSuccess(json);
	}

	@Override
	public void onFailure(int code, String message) {
		ToastUtil.showNetworkError();
		((ParallaxDetailView) view).pullListLayout.finishRefresh();
	}
}
