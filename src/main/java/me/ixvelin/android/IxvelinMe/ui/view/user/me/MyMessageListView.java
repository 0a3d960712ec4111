/*
 * Shows the comments left on the logged-in user's board as a pull-to-refresh list with a titled
 * refresh header and a load-more footer. Pages come from the URL kept in params under Request_url,
 * thirty at a time. Each loaded page goes through onDataLoaded to a CommentLoader, together with
 * the adapter and the first position and top offset kept in params. Resuming starts a refresh that
 * may be answered from cache. Pulling down reloads from the network, and loading more asks from
 * nextOffset.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

/** The messages left on the logged-in user's board (user.getComments). */
public class MyMessageListView extends BaseListView implements ChildViewListener {

	public MyMessageListView(Context context) {
		super(context);
	}

	@Override
	public final void initView() {
		super.initView();
		RefreshCell headerView = RefreshCell.createTitled(getContext());
		listView.addHeaderView(headerView);
		pullListLayout.setHeader(headerView);
		LoadMoreCell footerView = (LoadMoreCell) inflate(getContext(), R.layout.loadmore_cell, null);
		listView.addFooterView(footerView);
		pullListLayout.setFooter(footerView);
		pullListLayout.setListener(this);
		adapter = new ContentAdapter() {
			@Override
			protected View createView(int type, ViewGroup parent) {
				return View.inflate(getContext(), R.layout.message_info_cell, null);
			}
		};
		listView.setAdapter(adapter);
	}

	private void loadData(int offset, boolean useCache, boolean refresh) {
		// create() copies the stored URL's query parameters, so the offset and limit put after it
		// replace any the URL held.
		RequestParams requestParams = RequestParams.create(params.get("Request_url").toString());
		requestParams.useCache = useCache;
		requestParams.refresh = refresh;
		requestParams.put("offset", offset);
		requestParams.put("limit", 30);
		// The key passed to createCallback is the paging URL, offset and limit included, so each
		// page gets its own key.
		NetworkManager.getInstance().request(null, requestParams, createCallback(requestParams.getUrl(true), new PageHandler(this, offset)));
	}

	@Override
	protected final void onDataLoaded(JSONObject content) {
		super.onDataLoaded(content);
		new CommentLoader(pullListLayout, adapter, this, 1, (Integer) params.get("R_List_1st_position"),
				(Integer) params.get("R_List_1st_top_offset")).load(new JSONObject[]{content});
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Skipped while a load is running so resuming does not start a second request; otherwise
		// the first page is asked with useCache and refresh both true.
		if (!loader.isLoading()) {
			pullListLayout.startRefresh();
			loadData(0, true, true);
		}
	}

	@Override
	public final void onRefresh() {
		loadData(0, false, true);
	}

	@Override
	public final void onLoadMore() {
		// refresh is false here, so a later page is not kept as the cached first page.
		loadData(nextOffset, false, false);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final String getTitle() {
		return "留言板";
	}

	@Override
	protected final String getEmptyTitle() {
		return context.getString(R.string.other_no_message_title);
	}

	@Override
	protected final String getEmptySubtitle() {
		return context.getString(R.string.other_no_message_subtitle);
	}
}
