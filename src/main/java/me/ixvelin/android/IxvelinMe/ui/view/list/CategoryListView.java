/*
 * Shows a paged list of categories fetched from the "Request_url" param, with a pull-to-refresh
 * header and a load-more footer wired to the same pull layout. onShow, onRefresh and onLoadMore
 * all call loadCategories with different offsets and cache flags. Each response goes through the
 * base onDataLoaded and then a CommentLoader that also receives the stored first-item position and
 * top offset. getTitle also records the request id and display name into the statistics params.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class CategoryListView extends BaseListView implements ChildViewListener{

	private String requestUrl;

	public CategoryListView(Context context) {
		super(context);
	}

	/**
	 * flagA becomes useCache and flagB refresh; onShow sends (0, true, true), onRefresh (0, false,
	 * true), onLoadMore (nextOffset, false, false). No limit is sent, so page size is left to the
	 * server.
	 */
	private void loadCategories(final int offset,boolean flagA,boolean flagB){
		String url = params.get("Request_url").toString();
		RequestParams rp = RequestParams.create(url);
		rp.refresh = flagB;
		rp.useCache = flagA;
		rp.put("offset", offset);
		ResponseCallback rc = createCallback(url, new CategoryLoadCallback(this,offset));
		NetworkManager.getInstance().request(null, rp, rc);
	}

	@Override
	public final void initView() {
		// Read before super.initView so getTitle can parse it.
		requestUrl = params.get("Request_url").toString();
		super.initView();
		RefreshCell refreshCell = RefreshCell.createTitled(getContext());
		listView.addHeaderView(refreshCell);
		pullListLayout.setHeader(refreshCell);
		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		adapter = new CategoryListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	final protected void onDataLoaded(JSONObject response) {
		super.onDataLoaded(response);
		// Both keys must hold Integers; a missing value throws when unboxed.
		int pos = (Integer) params.get("R_List_1st_position");
		int offset = (Integer) params.get("R_List_1st_top_offset");
		new CommentLoader(pullListLayout, adapter, this, 1, pos, offset).load(new JSONObject[]{response});
	}

	/**显示时刷新数据*/
	@Override
	public final void onShow() {
		super.onShow();
		// Avoids a duplicate request when a load is already running.
		if(!loader.isLoading()){
			pullListLayout.startRefresh();
			loadCategories(0,true,true);
		}
	}

	/**点击刷新刷新数据*/
	@Override
	public final void onRefresh() {
		loadCategories(0,false,true);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final String getTitle() {
		// Whenever the URL carries a method parameter, each call writes the id query parameter and
		// "Display_title_name" into statParams; the returned title is the same either way.
		String method = Uri.parse(requestUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			String id = Uri.parse(requestUrl).getQueryParameter("id");
			statParams.put("请求ID", id);
			statParams.put("名字", (String) params.get("Display_title_name"));
		}
		return "大分类列表";
	}

	/**加载更多时加载下一页数据*/
	@Override
	public final void onLoadMore() {
		// Continues from the base class's nextOffset without cache or refresh.
		loadCategories(nextOffset,false,false);
	}

}
