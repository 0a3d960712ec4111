/*
 * Shows a paged list of albums fetched from the URL stored under "Request_url" in the view params,
 * with a pull-to-refresh header and a load-more footer. onShow, onRefresh and onLoadMore all go
 * through loadAlbums, which differ only in offset and cache flags. Each response passes through
 * the base onDataLoaded and then a CommentLoader that also receives the stored list position and
 * offset. When the URL's method query parameter is "uranus.self.getAlbums" and album editing is
 * enabled, initView adds a new-album header and registers a refresh listener for event 14, which
 * onPause unregisters. The title and empty-list texts depend on the URL's method and type
 * parameters.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ViewParamFactory;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.ui.view.ViewManager;
import me.ixvelin.framework.ui.view.param.ViewParam;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

/**
 * 专辑列表
 *
 */
public class AlbumListView extends BaseListView implements ChildViewListener{

	
	/**
	 * Set at the start of initView; openAlbumView, getTitle, getEmptyTitle and getEmptySubtitle
	 * parse its method and type query parameters.
	 */
	String requestUrl;
	private MessageListener refreshListener = new AlbumRefreshListener(this);
	private View newAlbumHeader;
	
	public AlbumListView(Context context) {
		super(context);
	}

	/**
	 * Requests one page of 30 items starting at offset; isUseCache maps to useCache and isDownload
	 * to refresh, so onShow sends (0, true, true), onRefresh (0, false, true) and onLoadMore
	 * (nextOffset, false, false). The callback is given the offset so it can tell which page it
	 * receives.
	 */
	private void loadAlbums(final int offset,boolean isUseCache,boolean isDownload){
		String url = params.get("Request_url").toString();
		RequestParams rp = RequestParams.create(url);
		rp.refresh = isDownload;
		rp.useCache = isUseCache;
		rp.put("offset", offset);
		rp.put("limit", 30);
		ResponseCallback rc = createCallback(url, new AlbumLoadCallback(this, offset));
		NetworkManager.getInstance().request(null, rp, rc);
	}

	/**我的专辑列表时打开专辑视图*/
	static void openAlbumView(AlbumListView view) {
		// Opens the album view only for the self album method; any other or missing method does
		// nothing.
		String method = Uri.parse(view.requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)&&"uranus.self.getAlbums".equals(method)) {
			ViewParam param = ViewParamFactory.createAlbumParam((JSONObject) null);
			ViewManager.getInstance().open(param);
		}
	}

	@Override
	protected final void onDataLoaded(JSONObject response){
		super.onDataLoaded(response);
		// Both values are unboxed from params, so each key must hold an Integer or this line
		// throws.
		int pos = (Integer) params.get("R_List_1st_position");
		int offset = (Integer) params.get("R_List_1st_top_offset");
		new CommentLoader(pullListLayout, adapter, this, 1, pos, offset).load(new JSONObject[]{response});
	}
	
	@Override
	public final void initView() {
		requestUrl = params.get("Request_url").toString();
		super.initView();

		RefreshCell refreshCell = RefreshCell.createTitled(getContext());
		listView.addHeaderView(refreshCell);
		pullListLayout.setHeader(refreshCell);
		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		adapter = new AlbumListAdapter(this);
		// The new-album header and refresh listener are set up only for the self album method.
		String method = Uri.parse(requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)&&"uranus.self.getAlbums".equals(method) ) {
			if(IxvelinApplication.albumEditEnabled){
				newAlbumHeader = View.inflate(getContext(), R.layout.new_album_header, null);
				newAlbumHeader.setOnClickListener(new NewAlbumClickListener(this) );
				listView.addHeaderView(newAlbumHeader);
				// Registered only here in initView, while onPause unregisters it on every pause.
				EventBus.getInstance().register(14, refreshListener);
			}
	
		}
		listView.setAdapter(adapter);
		
	}

	/**注销刷新监听*/
	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(refreshListener);
	}
	
	/**显示时刷新数据*/
	@Override
	public final void onShow() {
		super.onShow();
		// Skips starting a second load when the loader is already busy, so showing the view during
		// a load adds no duplicate request.
		if(!loader.isLoading()){
			pullListLayout.startRefresh();
			loadAlbums(0,true,true);
		}
	}

	/**点击刷新时,刷新数据*/
	@Override
	public final void onRefresh() {
		// A manual refresh ignores the cache but still downloads, starting again from the first
		// page.
		loadAlbums(0,false,true);
	}

	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final String getTitle() {
		// Returns the "mine" title only when method is the self album method and type is "mine";
		// for example method=uranus.self.getAlbums with type=other falls through to the hot-albums
		// title, like the chart method and an empty method.
		String method = Uri.parse(requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			String type = Uri.parse(requestUrl).getQueryParameter("type");
			if ("uranus.self.getAlbums".equals(method)&&"mine".equals(type)) {
				return "我的专辑列表";
			}else if("chart.getTopAlbums".equals(method))
				return "热门专辑列表";
		}
		return "热门专辑列表";
	}

	/**加载更多时加载下一页数据*/
	@Override
	public final void onLoadMore() {
			// nextOffset comes from the base list view; neither cache nor refresh flag is set for
			// later pages.
			loadAlbums(nextOffset,false,false);
	}
	@Override
	protected final String getEmptyTitle() {
		// Uses the self-album empty texts only for method plus type "mine", otherwise the base
		// class text.
		String method = Uri.parse(requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			String type = Uri.parse(requestUrl).getQueryParameter("type");
			if ("uranus.self.getAlbums".equals(method)&&"mine".equals(type)) {
				return context.getString(R.string.self_no_album_title);
			}
		}
		return super.getEmptyTitle();
	}
	
	@Override
	protected final String getEmptySubtitle() {
		String method = Uri.parse(requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			String type = Uri.parse(requestUrl).getQueryParameter("type");
			if ("uranus.self.getAlbums".equals(method)&&"mine".equals(type)) {
				return context.getString(R.string.self_no_album_subtitle);
			}
		}
		return super.getEmptySubtitle();
	}

}
