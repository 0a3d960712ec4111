/*
 * A paged album list that shows a pull-to-refresh header cell, a spacer row standing in for the
 * pager header, and a load-more footer, and keeps the parent AlbumPagerView's header scrolled in
 * step with the list. onStartLoad reads the request URL from params and calls loadPage at offset
 * 0, unless a restored page already holds data. onRefresh and onLoadMore also go through loadPage,
 * which requests 30 items and hands the response to AlbumContentLoadCallback. setPagerHeight and
 * setListHeight size the spacer, and layoutFixed, set by scrollPager and scrollPagerBy, stops
 * onScroll and setListHeight from moving things while a pull offset is nonzero.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshListener;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONObject;

public class BaseAlbumContentView extends NestListView implements RefreshListener, ChildViewListener {

	protected String albumId;

	protected AlbumPagerView pagerView;

	protected RefreshCell refreshCell;

	protected LoadMoreCell loadMoreCell;

	protected int listType = 0;

	protected String requestUrl;

	/**
	 * onScroll syncs the pager header only while this is true, and onScrollStateChanged clears it
	 * once the list goes idle.
	 */
	protected boolean pendingScroll = false;

	/**
	 * Raw pager header height, kept before the title bar height is subtracted; together with
	 * offset it caps the header sync at pagerHeight - offset.
	 */
	protected int pagerHeight = 0;

	/**
	 * Subtracted from pagerHeight to get the largest header offset; for example pagerHeight 600
	 * and offset 100 cap the sync at 500.
	 */
	protected int offset = 0;

	/**
	 * Header row placed under headerCell so the list content starts below the pager header; its
	 * height is the pager height minus the title bar height.
	 */
	private View spacerView;

	private RefreshCell headerCell;

	public BaseAlbumContentView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		try {
			removeAllViews();
			View.inflate(getContext(), R.layout.user_pulllist_layout, this);
			pullListLayout = (PullListLayout) findViewById(R.id.pulllist);
			listView = pullListLayout.getListView();
			listView.setOnScrollListener(this);
			spacerView = new View(getContext());
			// Width -1 is MATCH_PARENT; the height stays 0 until setPagerHeight or setListHeight
			// sizes it.
			spacerView.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
			headerCell = RefreshCell.createAlbum(getContext());
			headerCell.active = true;
			headerCell.setListener(this);
			// headerCell is added before the spacer, so the spacer sits at position 1 and onScroll
			// treats positions 0 and 1 as the header area.
			listView.addHeaderView(headerCell);
			pullListLayout.setHeader(headerCell);
			listView.addHeaderView(spacerView);
			loadMoreCell = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
			// Restores the footer padding that onDestroy saved into params.
			if (params.containsKey("R_Loadmore_padding_bottom")) {
				int bottom = (Integer) params.get("R_Loadmore_padding_bottom");
				loadMoreCell.setPadding(0, 0, 0, bottom);
			}
			listView.addFooterView(loadMoreCell);
			pullListLayout.setFooter(loadMoreCell);
			pullListLayout.setListener(this);
			listView.setOnTouchListener(new AlbumListTouchListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while a nonzero pull offset is applied to the pager header.
	 */
	boolean layoutFixed = false;

	@Override
	public final void scrollPager(float off) {
		try {
			Log.d("YM", ">>>" + off);
			((AlbumPagerView) parentView).header.scrollTo(0,
					(int) off - headerCell.getChildHeight());
			((AlbumPagerView) parentView).header.invalidate();
			layoutFixed = off != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void scrollPagerBy(int i) {
		try {
			// Does nothing until onStartLoad has found refreshCell inside the pager header.
			if (refreshCell != null) {
				refreshCell.setChildHeight(i);
				Log.i("YM", ">>>" + i + ">>>>>>"
						+ spacerView.getLayoutParams().height);
				((AlbumPagerView) parentView).header
						.scrollTo(0, 0 - i);
				((AlbumPagerView) parentView).header.invalidate();
				layoutFixed = i != 0;
				Log.w("YM", ">>>" + spacerView.getLayoutParams().height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		try {
			firstPosition = firstVisibleItem;
			// keep the pager header in step with the list while it scrolls
			if (spacerView != null && headerCell != null && pendingScroll && !layoutFixed) {
				Log.d("AH", ">>>>  " + firstVisibleItem + ">>" + pagerHeight + ">>" + offset + ">>>>>" + pendingScroll);
				// While headerCell or the spacer is first visible, the header offset is how far
				// the spacer has scrolled up plus headerCell's height. For example, spacer top
				// -200 and height 80 give 280, under a cap of 500.
				if (firstVisibleItem < 2) {
					int top = 0 - spacerView.getTop();
					top += headerCell.getMeasuredHeight();
					Log.d("AH", ">>>>  " + top + ">>" + (pagerHeight - offset));
					if (top > pagerHeight - offset) top = pagerHeight - offset;
					Log.d("AH", ">>>>  " + top + ">>" + headerCell.getTop());
					((AlbumPagerView) parentView).syncHeaderOffset(pageIndex, top);
				} else {
					((AlbumPagerView) parentView).syncHeaderOffset(pageIndex,
							pagerHeight - offset);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			pendingScroll = false;
		}
	}

	protected final void loadPage(int offset, boolean force, boolean begin, final int pos, final int top) {
		RequestParams params = null;
		try {
			params = RequestParams.create(requestUrl);
		} catch (Exception e1) {
			try {
				pullListLayout.finishRefresh();
				pullListLayout.finishLoadMore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If building the request failed, the refresh and load-more indicators have already been
		// stopped and no request is sent.
		if(params == null) return ;
		try {
			params.refresh = begin;
			params.useCache = force;
			params.put("offset", offset);
			params.put("limit", 30);
			// The callback gets offset, top and pos so it can place the results; refresh and load
			// more pass pos -1.
			ResponseCallback resp = createCallback(params.getUrl(true), new AlbumContentLoadCallback(this, offset, top, pos));
			NetworkManager.getInstance().request(null, params, resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onDataLoaded(JSONObject data) {
		super.onDataLoaded(data);
		try {
			// A missing saved position makes the unboxing throw, which is caught, so the comments
			// are not loaded.
			final int pos = (Integer) params.get("R_List_1st_position");
			final int top = (Integer) params.get("R_List_1st_top_offset");
			firstPosition = pos;
			CommentLoader cl = new CommentLoader(pullListLayout, adapter, this, listType, pos, top);
			cl.load(new JSONObject[] { data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void noop() {
	}

	public void setUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			// albumId is updated on every call, but a load starts only when the URL changes;
			// storing it under Request_url lets onStartLoad recover it.
			albumId = uri.getQueryParameter("id");

			if (!url.equals(requestUrl)) {
				requestUrl = url;
				pageRequest.getParams().put("Request_url", requestUrl);
				onStartLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int firstPosition;

	public final void setListHeight(int height) {
		try {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) spacerView.getLayoutParams();
			// For example height 700 with a 48-pixel title bar gives a 652-pixel spacer; nothing
			// changes while layoutFixed is set.
			height -= resources.getDimensionPixelSize(R.dimen.titlebar_height);
			if (lp.height != height && !layoutFixed) {
				lp.height = height;
				requestLayout();
				listView.requestFocus();
				// Places item 0 at the spacer's current top.
				pullListLayout.setSelectionFromTop(0, spacerView.getTop());
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saved so that a later initView with the same params applies the same footer padding.
		params.put("R_Loadmore_padding_bottom", loadMoreCell.getPaddingBottom());
	}

	public final int getFirstPosition() {
		return firstPosition;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setPagerHeight(int height) {
		try {
			// Unlike setListHeight, this ignores layoutFixed and always records the raw height.
			pagerHeight = height;
			height -= resources.getDimensionPixelSize(R.dimen.titlebar_height);
			ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
			if (lp != null && lp.height != height) {
				lp.height = height;
				spacerView.setLayoutParams(lp);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
		try {
			pagerView = (AlbumPagerView) parentView;
			refreshCell = (RefreshCell) pagerView.header.findViewById(R.id.refresh);
			if (StringUtil.isEmpty(requestUrl) && params.get("Request_url") != null) {
				requestUrl = params.get("Request_url").toString();
			}
			// A restored page reloads at its saved position only when the list is empty; otherwise
			// the existing data is kept.
			if (pageRequest.isRestored()) {
				final int pos = (Integer) params.get("R_List_1st_position");
				final int top = (Integer) params.get("R_List_1st_top_offset");
				if (pullListLayout.getDataCount() == 0) {
					loadPage(0, true, true, pos, top);
				}
			} else {
				loadPage(0, true, true, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRefresh() {
		// Offset 0 without the cache; pos -1 tells the callback no saved position applies.
		loadPage(0, false, false, -1, 0);
	}

	@Override
	public ViewContentCache createContentCache() {
		// Created once and reused on later calls.
		if (contentCache == null) {
			contentCache = new AlbumContentCache();
		}
		return contentCache;
	}

	@Override
	public final void onLoadMore() {
		// nextOffset comes from the superclass and marks where the next page begins.
		loadPage(nextOffset, false, false, -1, 0);
	}

}
