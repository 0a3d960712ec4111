/*
 * Pager view for browsing downloaded images: initView creates a DownloadImageLoader and reads the
 * starting page from params, and every onShow runs a new DownloadImageLoadTask to fill the pager.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;

import me.ixvelin.android.IxvelinMe.ui.view.base.BaseSinglePagerView;

/**
 * 大图浏览
 */
public class DownloadImageBrowserView extends BaseSinglePagerView {


	DownloadImageLoader downloadLoader;
	int currentPage;

	public DownloadImageBrowserView(Context context) {
		super(context);
	}

	/**初始化标记和分页监听*/
	@Override
	public final void initView() {
		super.initView();
		downloadLoader = new DownloadImageLoader(this);
		// Unboxed directly, so "Display_pager_current" must hold an Integer.
		currentPage = (Integer) params.get("Display_pager_current");
		
	}

	/**显示时,加载数据*/
	@Override
	public final void onShow() {
		super.onShow();
		new DownloadImageLoadTask(this).execute();
	}

	@Override
	public final String getTitle() {
		return "下载图片浏览";
	}

	
}
