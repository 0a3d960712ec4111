/*
 * Pager view for browsing cached images: initView makes the page listener and reads the starting
 * page from params, and every onShow runs a new CacheImageLoadTask to load the images.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;

import me.ixvelin.android.IxvelinMe.ui.view.base.BaseSinglePagerView;

/**
 * 大图浏览
 */
public class CacheImageBrowserView extends BaseSinglePagerView {


	CachePagerListener pagerListener;
	int currentPage;

	public CacheImageBrowserView(Context context) {
		super(context);
	}

	/**初始化标记和分页监听*/
	@Override
	public final void initView() {
		super.initView();
		pagerListener = new CachePagerListener(this);
		// Unboxed directly, so "Display_pager_current" must hold an Integer.
		currentPage = (Integer) params.get("Display_pager_current");
	}

	/**显示时,加载数据*/
	@Override
	public final void onShow() {
		super.onShow();
		new CacheImageLoadTask(this).execute();
	}

	@Override
	public final String getTitle() {
		return "缓存图片浏览";
	}

}
