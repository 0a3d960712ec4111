/*
 * Base list view for one tab of search results. It keeps the current query, type and paging
 * offset, sends a paged search request, and binds each response into the adapter. A query comes
 * either from saved params during initView or later through setQuery, which clears the list and
 * loads from offset 0 when the text changes; onLoadMore then continues from nextOffset. Responses
 * reach onDataLoaded, which rebuilds requestUrl and hands the JSON to a user binder or a comment
 * loader depending on searchType. Each subclass here sets pageSize and searchType in its
 * constructor and installs its adapter after super.initView().
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.loader.user.UserListBinder;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.loader.ContentLoader;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.PullListListener;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

import org.json.JSONObject;

public class SearchChildView extends NestListView implements PullListListener {
	/**
	 * Passed to the binder or loader in onDataLoaded; it is not the request limit, which loadPage
	 * fixes at 30.
	 */
	protected int pageSize;
	protected String searchType;
	/**
	 * Rebuilt from method, type and query on each load and each response; SearchImageListView uses
	 * it as the key for its AlbumLoader.
	 */
	protected String requestUrl;
	/**
	 * Kept non-null: initView and setQuery both turn a null or empty query into "", so setQuery
	 * can call equals on it.
	 */
	protected String query = "";

	public SearchChildView(Context context) {
		super(context);
		autoLoad = true;
	}

	/**
	 * Empties the adapter if one is installed yet and rewinds paging, so the next loadPage(0, ...)
	 * starts a fresh result list.
	 */
	private void resetState() {
		if (adapter != null) {
			adapter.clear();
		}
		nextOffset = 0;
		totalCount = 0;
	}

	@Override
	public void initView() {
		super.initView();

		// Blank header whose height is set in onPagerAttached to the result view's layout height,
		// so the first row starts below that area.
		headerView = new View(getContext());
		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(),
				R.layout.loadmore_cell, null);
		listView.addHeaderView(headerView);
		listView.addFooterView(loadMoreCell);

		// The load-more cell is both the list footer and the pull layout's footer; registering
		// this as listener routes load-more gestures to onLoadMore.
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		// Restores the query that saveState stored, so a recreated tab resumes the same search.
		query = (String) params.get("Request_search_query");
		if (StringUtil.isEmpty(query)) {
			query = "";
		}
	}

	/**
	 * The offset argument shadows the field, and limit is always 30. The callback is keyed by the
	 * request URL and wraps a PageCallback that remembers which offset it answers.
	 */
	protected void loadPage(int nextOffset, boolean useCache, boolean fresh) {
		RequestParams params = new RequestParams();
		params.refresh = fresh;
		params.useCache = useCache;
		params.put("offset", nextOffset);
		params.put("limit", 30);
		params.put("type", searchType);
		params.put("query", query);

		ResponseCallback callback = createCallback(params.getUrl(true),
				new PageCallback(this, nextOffset));
		// Set before the network call, so a subclass overriding loadPage can look it up right
		// after super.loadPage returns.
		requestUrl = AppConfig.apiUrl + "method="
				+ ApiMethod.search.toString() + "&type=" + searchType
				+ "&query=" + query;
		NetworkManager.getInstance().request(ApiMethod.search, params, callback);
	}

	/**
	 * Only a changed query does work. Passing the same text, or passing null or empty while the
	 * query is already "", returns without clearing or reloading. For example, going from "cat" to
	 * "dog" resets the adapter and loads offset 0 without the cache.
	 */
	public final void setQuery(String query) {
		if (StringUtil.isEmpty(query)) {
			query = "";
		}
		if (!this.query.equals(query)) {
			this.query = query;
			resetState();
			loadPage(0, false, false);
		}
	}

	/**
	 * Pull-to-refresh does nothing here; new results come only from setQuery and onLoadMore.
	 */
	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onLoadMore() {
		loadPage(nextOffset, false, false);
	}

	@Override
	protected final int getListHeight() {
		SearchResultView resultView = (SearchResultView) parentView;
		return viewHeight - resultView.getLayoutHeight()
				- resources.getDimensionPixelSize(R.dimen.tabbar_height);
	}

	private View headerView;

	@Override
	public final void onPagerAttached(BasePagerView pagerView) {
		super.onPagerAttached(pagerView);

		SearchResultView resultView = (SearchResultView) parentView;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				-1, resultView.getLayoutHeight());

		headerView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDataLoaded(JSONObject jObject) {
		super.onDataLoaded(jObject);
		requestUrl = AppConfig.apiUrl
				+ "method="
				+ ApiMethod.search
				.toString()
				+ "&type="
				+ searchType + "&query="+query;
		// Both keys must already hold Integers in params, or the unboxing throws.
		int pScroll = (Integer) params.get("R_List_1st_position");
		int offset = (Integer) params.get("R_List_1st_top_offset");

		// Member results go through UserListBinder; every other type, including album, tag and
		// item, goes through CommentLoader.
		if ("user".equals(searchType))
			new UserListBinder(pullListLayout, adapter, this, pageSize, pScroll,
					offset).load(new JSONObject[] { jObject });
		else 
			new CommentLoader(pullListLayout, adapter, this, pageSize, pScroll,
				offset).load(new JSONObject[] { jObject });

	}

	@Override
	protected final String getEmptyTitle() {
		return resources.getString(R.string.search_nothing_title);
	}

	@Override
	protected final String getEmptyMessage() {
		return resources.getString(R.string.search_nothing_subtitle);
	}

	@Override
	protected final AbsLoadingEmtpyView createEmptyView() {
		return LoadingEmptyView.createImageLoadingEmptyView(getContext());
	}

	@Override
	public ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	/**
	 * Resets paging and query, saves null content into the cache so old results are not restored,
	 * and shows a loading message sized to the list height. Because the query becomes "", a later
	 * setQuery with any non-empty text loads again.
	 */
	public final void clearSearch() {
		resetState();
		query = "";

		(new ContentLoader()).save(contentCache, null, false);
		pullListLayout.getEmptyView().setHeight(getListHeight());
		pullListLayout.getEmptyView().showLoading(
				new String[] { resources.getString(R.string.loading_search) });

	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
	}

	@Override
	public final void saveState() {
		super.saveState();
		// Stored under the same key that initView reads back.
		params.put("Request_search_query", query);
	}
}
