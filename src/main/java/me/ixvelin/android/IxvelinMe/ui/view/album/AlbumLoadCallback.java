package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The album's subject (header, title, tabs): kept in the page's cache and shown. */
final class AlbumLoadCallback extends BasePagerView.PageHandler {
	private final boolean firstPage;

	AlbumLoadCallback(AlbumPagerView view, boolean firstPage) {
		super(view, 0);
		this.firstPage = firstPage;
	}

	@Override
	public void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (firstPage) {
			ToastUtil.showNetworkError();
		}
	}
}
