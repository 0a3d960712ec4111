/*
 * Nested pull-to-refresh list page used inside a user page. initView inflates a PullListLayout and
 * takes its list, and onPagerAttached sizes the empty view. The refresh callbacks choose between
 * an empty or error placeholder and a toast. saveState records the first visible row and its pixel
 * offset in the shared params map, then tears down the list contents. restoreState reads those
 * entries back and scrolls only when the list is not already there. Subclasses supply the adapter
 * and the empty-view wording through getEmptyTitle and getEmptySubtitle.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.BaseNestView;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;

public class BaseUserNestListView extends BaseNestView implements
        AbsListView.OnScrollListener {
    protected ListView listView;
    protected PullListLayout pullLayout;
    protected ContentAdapter adapter;

    public BaseUserNestListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        View.inflate(getContext(), R.layout.user_pulllist_layout, this);
        pullLayout = (PullListLayout) findViewById(R.id.pulllist);
        listView = pullLayout.getListView();
        listView.setOnScrollListener(this);
    }

    @Override
    public final void onPagerAttached(BasePagerView pagerView) {
        super.onPagerAttached(pagerView);
        // The empty view is pushed down by the view height minus 60 percent of the screen width.
        // For example, a 1000-pixel view on a 720-pixel-wide screen gives 1000 - 432 = 568.
        pullLayout.getEmptyView().setTopOffset((int) (viewHeight - this.getResources().getDisplayMetrics().widthPixels * 0.6));
        pullLayout.getEmptyView().setContentHeight(viewHeight);
        pullLayout.getEmptyView().setEmptyView(LoadingEmptyView.createImageLoadingEmptyView(this.getContext()));
    }

    @Override
    public void saveState() {
        super.saveState();
        int firstVisibleItemTop = 0;
        int firstVisibleItemIndex = 0;
        // With no rows laid out, both values stay 0, so a later restore goes to the top of the
        // list.
        if (listView.getChildCount() > 0) {
            firstVisibleItemTop = listView.getChildAt(0).getTop();
            firstVisibleItemIndex = listView.getFirstVisiblePosition();
        }
        params.put("R_List_1st_position", firstVisibleItemIndex);
        params.put("R_List_1st_top_offset", firstVisibleItemTop);
        // The list contents are dropped only after the position is recorded, so the two params
        // entries are the only record of where the user was.
        adapter.clear();
        pullLayout.removeAllViews();
    }

    public final void restoreState() {
        int firstVisibleItemIndex = 0;
        int firstVisibleItemTop = 0;
        if (params.containsKey("R_List_1st_position")) {
            firstVisibleItemIndex = (Integer) params
                    .get("R_List_1st_position");
        }
        if (params.containsKey("R_List_1st_top_offset")) {
            firstVisibleItemTop = (Integer) params
                    .get("R_List_1st_top_offset");
        }

        boolean toReset = true;
        if (listView.getChildCount() > 0) {
            int firstPosition = listView.getFirstVisiblePosition();
            int firstTop = listView.getChildAt(0).getTop();
            // Scrolling is skipped when the list already shows the saved row at the saved offset.
            // A missing key defaults to row 0 at offset 0.
            if (firstPosition == firstVisibleItemIndex && firstTop == firstVisibleItemTop) {
                toReset = false;
            }
        }
        if (toReset) {
            pullLayout.setSelectionFromTop(firstVisibleItemIndex, firstVisibleItemTop);
        }
    }

    @Override
    public ViewContentCache createContentCache() {
        return new AlbumContentCache();
    }

    public final ListView getListView() {
        return listView;
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected String getEmptyTitle() {
        return "";
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected String getEmptySubtitle() {
        return "";
    }

    @Override
    public final void onRefreshComplete() {
        super.onRefreshComplete();
        if (pullLayout != null) {
            pullLayout.finishRefresh();
        } else {
            return;
        }

        Logger.log("RV", ">>> refresh nothing");
        // The empty placeholder appears when the last load returned nothing, or when neither the
        // server total nor the adapter has any item. Otherwise the loaded rows stay and no
        // placeholder is shown.
        if (this.lastLoadCount == 0 || (this.totalCount <= 0 && adapter.getCount()<=0)) {
            // not any thing load
            Logger.log("RV", ">>> refresh empty");
            pullLayout.getEmptyView().showEmpty(getEmptyTitle(), getEmptySubtitle());
        } else {
            Logger.log("RV", ">>> refresh toast");
        }
    }

    @Override
    public final void onRefreshError() {
        super.onRefreshError();
        if (pullLayout != null) {
            // The state is read before resetStatus, so the branch below sees the state as it was
            // when the failure arrived.
            int currentStatus = pullLayout.getLoadMoreState();
            pullLayout.resetStatus();
            // A load-more state of 3 is handled apart from a refresh failure. It shows only the
            // no-network toast, and only when the network is down, never the error placeholder.
            if (currentStatus == 3) {
                Logger.log("RV", ">>> more none network");

                if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
                    ToastUtil.showNoNetwork();
                }
            } else {
                Logger.log("RV", ">>> refresh network");
                // A failed refresh with nothing loaded replaces the list with the error view. If
                // rows are already shown, they are kept and at most the no-network toast appears.
                if (this.totalCount <= 0 && adapter.getCount()<=0) {
                    // not any thing load
                    Logger.log("RV", ">>> refresh network  empty");
                    pullLayout.getEmptyView().showError("");
                } else {
                    Logger.log("RV", ">>> refresh network  toast");
                    if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
                        ToastUtil.showNoNetwork();
                    }
                }
            }
            // Both indicators are finished whichever branch ran.
            pullLayout.finishRefresh();
            pullLayout.finishLoadMore();
        }
    }

    @Override
    public final void onLoadMoreEmpty() {
        super.onLoadMoreEmpty();
        if (pullLayout != null) {
            pullLayout.finishLoadMore();
            Logger.log("RV", ">>> more nothing");
        }
    }

}
