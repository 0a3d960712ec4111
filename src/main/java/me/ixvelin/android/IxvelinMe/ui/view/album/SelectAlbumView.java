/*
 * Shows a paged list of albums and, when one is tapped, adds that album to the target album named
 * by the page's "Request_id" parameter. loadPage is the single entry for fetching, and three
 * callers choose how it runs: onStartLoad (first page, cache allowed), onRefresh (first page, no
 * cache) and onLoadMore (from nextOffset). Each response is handed to a SelectAlbumLoadCallback
 * bound to its offset, and onDataLoaded passes the data to a CommentLoader that restores the saved
 * scroll position. initView must run first, since it wires the header, footer, adapter and click
 * listener that the other methods rely on.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.album.SelfAlbumCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class SelectAlbumView extends BaseListView implements AdapterView.OnItemClickListener, ChildViewListener {

	public SelectAlbumView(Context context) {
		super(context);
	}

	private void loadPage(int offset, boolean force, boolean begin) {
		// The URL is read from the inherited params map; the local declared on the next line
		// shadows that map for the rest of the method.
		String url = params.get("Request_url").toString();
		RequestParams params = RequestParams.create(url);
		params.refresh = begin;
		// Only the initial load passes force=true, so only that request may be answered from
		// cache, while pull-to-refresh always asks the network.
		params.useCache = force;
		params.put("offset", offset);
		params.put("limit", 30);
		ResponseCallback resp = createCallback(url, new SelectAlbumLoadCallback(this, offset));
		NetworkManager.getInstance().request(null, params, resp);
	}

	@Override
	protected final void onDataLoaded(JSONObject data) {
		super.onDataLoaded(data);
		// Both scroll keys are expected to hold Integers here; the casts unbox them, so the saved
		// list position must be present before data arrives.
		int pos = (Integer) params.get("R_List_1st_position");
		int top = (Integer) params.get("R_List_1st_top_offset");
		new CommentLoader(pullListLayout, adapter, this, 1, pos, top).load(new JSONObject[] { data });
	}

	@Override
	public final void initView() {
		super.initView();
		RefreshCell headerView = RefreshCell.createTitled(this.getContext());
		listView.addHeaderView(headerView);
		pullListLayout.setHeader(headerView);
		LoadMoreCell footerView = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
		listView.addFooterView(footerView);
		pullListLayout.setFooter(footerView);
		// The footer's first child loses its padding so the load-more cell sits flush against the
		// last row.
		footerView.getChildAt(0).setPadding(0, 0, 0, 0);
		pullListLayout.setListener(this);

		adapter = new SelectAlbumAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
		if (!pageRequest.isRestored()) {
			pullListLayout.startRefresh();
			loadPage(0, true, true);
		}
	}

	@Override
	public final void onRefresh() {
		loadPage(0, false, true);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final BaseBar createBottomBar() {
		return EmptyBar.create(getContext());
	}

	@Override
	public final void onLoadMore() {
		loadPage(nextOffset, false, false);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Header and footer rows are not SelfAlbumCell instances, so taps on them do nothing.
		if (view instanceof SelfAlbumCell) {
			SelfAlbumCell albumCell = (SelfAlbumCell) view;
			JSONObject album = albumCell.getAlbum();
			String srcAlbumId = album.optString("id");
			String dstAlbumId = (String) params.get("Request_id");
			// Navigation back happens before the add request is sent, so the add call runs after
			// the picker page has already been left.
			MainActivity.getInstance().onBackPressed();
			AlbumApi.getInstance().addToAlbum(dstAlbumId, srcAlbumId);
		}
	}
}
