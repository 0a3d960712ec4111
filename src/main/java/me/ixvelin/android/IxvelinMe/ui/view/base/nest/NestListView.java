/*
 * Hosts a pull-to-refresh list inside a nest view and shows an empty or error state when there is
 * nothing to list. initView inflates the pull-list layout, takes its ListView and registers this
 * class as the scroll listener. onPagerAttached then sizes the empty view and installs it. The
 * refresh callbacks finish the pull indicators and choose between keeping the rows, showing the
 * empty state or showing the error view, using lastLoadCount, totalCount and the adapter count.
 * onPause saves the first visible row and its offset into params and releases the views, and
 * restoreScrollPosition reads them back; subclasses must set the adapter and may override the
 * empty view, title and message.
 */
package me.ixvelin.android.IxvelinMe.ui.view.base.nest;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

public class NestListView extends BaseNestView implements
		AbsListView.OnScrollListener {

	public NestListView(Context context) {
		super(context);
	}

	public PullListLayout pullListLayout;
	public ListView listView;
	public ContentAdapter adapter;

	@Override
	public void initView() {
		super.initView();
		View.inflate(getContext(), R.layout.pulllist_layout, this);
		pullListLayout = (PullListLayout) findViewById(R.id.pulllist);
		listView = pullListLayout.getListView();
		listView.setOnScrollListener(this);
	}

	/**
	 * Runs only the base initView, so the layout is not inflated again and pullListLayout and
	 * listView keep their current objects.
	 */
	public final void reinitView() {
		super.initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Space left for the list is the screen height minus the title bar and tab bar dimensions,
	 * e.g. 1920 - 144 - 150 = 1626 px.
	 */
	protected int getListHeight() {
		return getResources()
				.getDisplayMetrics().heightPixels
				- getResources().getDimensionPixelSize(
						R.dimen.titlebar_height)
				- getResources().getDimensionPixelSize(
						R.dimen.tabbar_height);
	}

	@Override
	public void onPagerAttached(BasePagerView parent) {
		super.onPagerAttached(parent);
		// Uses pullListLayout, so initView must have run before the pager attaches this view.
		pullListLayout.getEmptyView().setContentHeight(getListHeight());
		pullListLayout.getEmptyView().setEmptyView(createEmptyView());

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onRefreshComplete() {
		super.onRefreshComplete();
		// Without a layout or an adapter nothing is finished or shown.
		if (pullListLayout == null || adapter == null) {
			return;
		}
		try {
			pullListLayout.finishRefresh();
			Logger.debug("RV", ">>> refresh nothing");
			// A refresh that loaded zero items shows the empty state even if the adapter still
			// holds rows. Otherwise the empty state appears only when totalCount and the adapter
			// count are both zero, and existing rows stay with only a log line.
			if (lastLoadCount==0) {
				Logger.debug("RV", ">>> refresh empty");
				pullListLayout.getEmptyView().showEmpty(getEmptyTitle(),
						getEmptyMessage());
			} else if (totalCount > 0 || adapter.getCount() > 0) {
				Logger.debug("RV", ">>> refresh toast");
			} else {
				Logger.debug("RV", ">>> refresh empty");
				pullListLayout.getEmptyView().showEmpty(getEmptyTitle(),
						getEmptyMessage());
			}
		} catch (Exception e) {
			// Failures in the layout calls are printed and swallowed, so a refresh callback does
			// not propagate them.
			e.printStackTrace();
		}

	}

	@Override
	public final void onRefreshError() {
		super.onRefreshError();
		if (pullListLayout == null) {
			return;
		}
		try {
			int loadMoreState = pullListLayout.getLoadMoreState();
			int refreshState = pullListLayout.getRefreshState();
			// Load-more state 3 takes the load-more path, which only toasts when no network is
			// available. Otherwise, refresh state 3 with items present also only toasts, and every
			// other case replaces the list with the error view.
			if (loadMoreState == 3) {
				Logger.debug("RV", ">>> more none network");
				if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
					ToastUtil.showNoNetwork();
				}
			} else {
				Logger.debug("RV", ">>> refresh network");
				if (refreshState == 3 && (totalCount > 0
						|| adapter.getCount() > 0)) {
					Logger.debug("RV", ">>> refresh network  toast");
					if (!NetworkUtil
							.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
						ToastUtil.showNoNetwork();
					}
				} else {
					Logger.debug("RV", ">>> refresh network  empty");
					pullListLayout.getEmptyView().showError("");
				}
			}

			// Both indicators are finished whichever branch ran.
			pullListLayout.finishRefresh();
			pullListLayout.finishLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLoadMoreEmpty() {
		super.onLoadMoreEmpty();
		if (pullListLayout == null) {
			return;
		}
		pullListLayout.finishLoadMore();
		Logger.debug("RV", ">>> more nothing");
	}

	protected AbsLoadingEmtpyView createEmptyView() {
		return LoadingEmptyView.createImageLoadingEmptyView(
				getContext());
	}

	protected String getEmptyTitle() {
		return "";
	}

	protected String getEmptyMessage() {
		return "";
	}

	@Override
	public ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final void onShow() {
		super.onShow();
		if (adapter != null) {
			// Rebinds the visible rows when the view is shown again.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Defaults are 0 when the list has no children, so a later restore goes to the top. The
		// offset is the first child's top, negative when that row is partly scrolled off.
		int position = 0;
		int top = 0;
		if (listView.getChildCount() > 0) {
			View firstChild = listView.getChildAt(0);
			top = firstChild.getTop();
			position = listView.getFirstVisiblePosition();
		}
		params.put("R_List_1st_position", position);
		params.put("R_List_1st_top_offset", top);

		// Afterwards only the two saved params carry the position through to
		// restoreScrollPosition.
		adapter.releaseViews();
		pullListLayout.removeAllViews();
	}

	/**
	 * Missing keys default to 0. For example, position 12 and top -40 place row 12 with its top 40
	 * px above the list edge.
	 */
	public final void restoreScrollPosition() {
		int position = 0;
		int top = 0;
		if (params.containsKey("R_List_1st_position")) {
			position = (Integer) params.get("R_List_1st_position");
		}
		if (params.containsKey("R_List_1st_top_offset")) {
			top = (Integer) params.get("R_List_1st_top_offset");
		}
		if (listView.getChildCount() > 0) {
			if (listView.getFirstVisiblePosition() == position) {
				View firstChild = listView.getChildAt(0);
				firstChild.getTop();
			}
		}
		pullListLayout.setSelectionFromTop(position, top);
	}

	public final ListView getListView() {
		return listView;
	}

	@Override
	public void onStartLoad() {
		super.onStartLoad();
	}
}
