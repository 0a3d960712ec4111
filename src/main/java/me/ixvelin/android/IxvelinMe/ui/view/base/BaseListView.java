/*
 * Turns the content area into a pull list and keeps the list's empty view in step with loading.
 * The refresh-complete, refresh-error and load-more-empty hooks each finish the pull layout's
 * pending animation and then choose between showing rows, the empty message or an error. saveState
 * records the scroll position in the page's params. Subclasses supply the adapter and may override
 * the empty texts, the list height and the empty view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.TimeUtil;
import me.ixvelin.framework.widget.PullListLayout;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

/** A page of its own that shows a pull list: pulled down it refreshes, at its end it loads more. */
public class BaseListView extends BaseContentView {
	protected PullListLayout pullListLayout;
	protected ListView listView;
	protected ContentAdapter adapter;

	public BaseListView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createContentView() {
		// super.initView() calls this factory, so pullListLayout and listView are set before
		// initView below uses them. An override of initView must call super first.
		pullListLayout = new PullListLayout(getContext(), null);
		listView = pullListLayout.getListView();
		return pullListLayout;
	}

	@Override
	public void initView() {
		super.initView();
		pullListLayout.getEmptyView().setEmptyView(createEmptyView());
		// Example: screen 1920, title 144, tab bar 150 gives an empty view 1626 pixels high.
		pullListLayout.getEmptyView().setContentHeight(computeListHeight());
	}

	public final ContentAdapter getAdapter() {
		return adapter;
	}

	protected AbsLoadingEmtpyView createEmptyView() {
		return LoadingEmptyView.createLoadingEmptyView(getContext());
	}

	/** The height the list shows its rows in, below the title and above the bottom bar. */
	protected int computeListHeight() {
		// Both bars are subtracted whatever bottom bar the page really has.
		return screenHeight - resources.getDimensionPixelSize(R.dimen.titlebar_height) - resources.getDimensionPixelSize(R.dimen.tabbar_height);
	}

	protected int getHeaderOffset() {
		return resources.getDimensionPixelSize(R.dimen.titlebar_height);
	}

	protected String getEmptyTitle() {
		return resources.getString(R.string.nothing_title);
	}

	protected String getEmptySubtitle() {
		return resources.getString(R.string.nothing_subtitle);
	}

	/** The key of the page's own request, for requests it makes from its title. */
	public String getApiName() {
		return getClass().getName();
	}

	/** The user whose list this is. */
	public String getOwnerId() {
		Object owner = params.get("Request_owner_id");
		// A missing owner gives an empty string, never null.
		return owner == null ? "" : owner.toString();
	}

	public String getUpdateTime() {
		return TimeUtil.format(System.currentTimeMillis()) + "更新";
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		pullListLayout.finishRefresh();
		// The empty message shows only when the last load brought nothing and the adapter has no
		// rows; a null adapter never shows it.
		if (lastLoadCount == 0 && adapter != null && adapter.getCount() == 0) {
			pullListLayout.getEmptyView().showEmpty(getEmptyTitle(), getEmptySubtitle());
		}
	}

	@Override
	public void onRefreshError() {
		super.onRefreshError();
		// This state is read before the two finish calls below run.
		boolean moreFailed = pullListLayout.getLoadMoreState() == 3;
		pullListLayout.finishRefresh();
		pullListLayout.finishLoadMore();
		// If the load-more state is 3 or rows are already shown, the rows stay and a toast appears
		// only when offline; otherwise the empty view shows an error with an empty message.
		if (moreFailed || (adapter != null && adapter.getCount() > 0)) {
			if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
				ToastUtil.showNoNetwork();
			}
		} else {
			pullListLayout.getEmptyView().showError("");
		}
	}

	@Override
	public void onLoadMoreEmpty() {
		super.onLoadMoreEmpty();
		pullListLayout.setNoMore(true);
	}

	@Override
	public void saveState() {
		super.saveState();
		int position = 0;
		int top = 0;
		// With no child rows, both values stay 0, so the list is restored to its top.
		if (listView.getChildCount() > 0) {
			// The first row's top is its pixel offset within the list, so a partly scrolled-off
			// row can be restored exactly.
			top = listView.getChildAt(0).getTop();
			position = listView.getFirstVisiblePosition();
		}
		params.put("R_List_1st_position", position);
		params.put("R_List_1st_top_offset", top);
	}
}
