/*
 * Shows a paged grid of images and lets the user mark positions, then applies an action chosen by
 * the page's "Request_Api" parameter. createTitle reads that parameter to set the title button
 * text and, for album_add, switches on addMode. toggleItem then either keeps one position and
 * updates the album straight away, or toggles the position in a multi-select set.
 * onTitleButtonClick turns the stored positions into image ids through the ImageContentCache and
 * either adds them or asks for confirmation before deleting. Paging follows the same loadPage,
 * onStartLoad, onRefresh and onLoadMore path as the album picker. An event listener is registered
 * in initView and removed in onDestroy.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.album.ImageSelectListener;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.UploadTitle;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class SelectImageView extends BaseListView implements ImageSelectListener, ChildViewListener {

	private UploadTitle titleBar;
	/**
	 * Set only in createTitle, for album_add, so that method has to run before any toggle for the
	 * single-pick mode to apply.
	 */
	boolean addMode = false;

	public SelectImageView(Context context) {
		super(context);
	}

	private MessageListener listener = new SelectImageEventListener(this);

	private void loadPage(int offset, boolean force, boolean begin) {
		String url = requestUrl;
		RequestParams params = RequestParams.create(url);
		params.refresh = begin;
		params.useCache = force;
		params.put("offset", offset);
		params.put("limit", 30);
		ResponseCallback resp = createCallback(url, new SelectImageLoadCallback(this, offset));
		NetworkManager.getInstance().request(null, params, resp);
	}

	/**
	 * Holds list positions as decimal strings; position 3 is stored as "3". String equality is
	 * what makes contains and remove work for toggling.
	 */
	private List selectedIds = new ArrayList();
	private String requestId;
	private String requestUrl;

	@Override
	public final void initView() {
		super.initView();
		// Cached here because loadPage reads requestUrl, so initView must run before any page is
		// requested.
		requestUrl = params.get("Request_url").toString();
		requestId = params.get("Request_id").toString();
		RefreshCell headerView = RefreshCell.createTitled(this.getContext());
		listView.addHeaderView(headerView);
		// An extra header row, image_half_margin pixels tall, adds a gap above the first images;
		// the refresh cell stays the pull header.
		View spacer = new View(getContext());
		int h = getResources().getDimensionPixelSize(R.dimen.image_half_margin);
		spacer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h));
		listView.addHeaderView(spacer);
		pullListLayout.setHeader(headerView);
		LoadMoreCell footerView = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
		footerView.getChildAt(0).setPadding(0, 0, 0, 0);
		listView.addFooterView(footerView);
		pullListLayout.setFooter(footerView);
		pullListLayout.setListener(this);
		adapter = new SelectImageAdapter(this);
		listView.setAdapter(adapter);
		// The last-update label is set only on a fresh page; a restored page keeps its own state.
		if (!pageRequest.isRestored()) {
			pullListLayout.getHeader().setUpdateTime(getUpdateTime());
		}
		// One listener instance is registered for three event ids, and onDestroy removes it with a
		// single unregister.
		EventBus.getInstance().register(15, listener);
		EventBus.getInstance().register(16, listener);
		EventBus.getInstance().register(14, listener);
	}

	@Override
	public final void toggleItem(int pos) {
		if (addMode) {
			// picking a single image makes it the album cover
			selectedIds.clear();
			selectedIds.add(pos + "");
			ImageContentCache cache = (ImageContentCache) contentCache;
			// The id taken from the item at pos goes to updateAlbum as its last argument, with
			// requestId as the album being updated.
			JSONObject jobj = cache.getItems().optJSONObject(pos);
			String albumId = jobj.optString("id");
			AlbumApi.getInstance().updateAlbum(requestId, null, null, albumId);
			adapter.notifyDataSetChanged();
		} else {
			if (selectedIds.contains(pos + "")) {
				// Because the argument is a String, List.remove(Object) is chosen rather than
				// remove(int), so the entry is removed by value. For example, tapping position 2
				// twice adds "2" and then removes it.
				selectedIds.remove(pos + "");
			} else {
				selectedIds.add(pos + "");
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onDataLoaded(JSONObject data) {
		super.onDataLoaded(data);
		// Both values default to 0, so if either key is missing or not an Integer the trace is
		// printed and the list loads from the top.
		int pos = 0, top = 0;
		try {
			pos = (Integer) params.get("R_List_1st_position");
			top = (Integer) params.get("R_List_1st_top_offset");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new CommentLoader(pullListLayout, adapter, this, 3, pos, top).load(new JSONObject[] { data });
	}

	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
		// With nothing selected the button does nothing.
		if (selectedIds.size() == 0) return;
		ImageContentCache cache = (ImageContentCache) contentCache;
		List<String> ids = new ArrayList<String>();
		// Each stored position is parsed back to an int and looked up in the cached items, so ids
		// keep the order in which positions were picked.
		for (String id : (List<String>) selectedIds) {
			int pos = Integer.valueOf(id);

			JSONObject jobj = cache.getItems().optJSONObject(pos);
			String imgId = jobj.optString("id");
			ids.add(imgId);
		}
		String rid = (String) pageRequest.getParams().get("Request_Api");
		// The same "Request_Api" value that labelled the button in createTitle chooses the action.
		// Adding runs at once, while both delete modes wait for the user to confirm the dialog.
		if (ApiMethod.album_addItems.name().equals(rid)) {
			AlbumApi.getInstance().addItems(ids, pageRequest.getParams().get("Request_id").toString());
		} else if (ApiMethod.album_delItems.name().equals(rid)) {
			TipDialog dialog = new TipDialog(getContext());
			dialog.setMessage("是否删除这些图片?");
			dialog.setNegativeText("取消");
			dialog.setPositiveText("确定");
			dialog.setListener(new DeleteAlbumItemsListener(this, ids));
			dialog.show();
		} else if (ApiMethod.fav_del.name().equals(rid)) {
			TipDialog dialog = new TipDialog(getContext());
			dialog.setMessage("是否删除这些图片?");
			dialog.setNegativeText("取消");
			dialog.setPositiveText("确定");
			dialog.setListener(new DeleteFavItemsListener(this, ids));
			dialog.show();
		} else if (ApiMethod.album_add.name().equals(rid)) {

		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Removing the listener here keeps events from reaching a destroyed view.
		EventBus.getInstance().unregister(listener);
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
		return new ImageContentCache();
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
	public final BaseTitle createTitle() {
		titleBar = UploadTitle.newInstance(getContext());
		titleBar.setBackText(getResources().getString(R.string.txt_pre));
		// album_addItems gets the save label and both delete modes get the delete label; album_add
		// blanks the button text and turns on addMode.
		String rid = (String) pageRequest.getParams().get("Request_Api");
		if (ApiMethod.album_addItems.name().equals(rid)) {
			titleBar.setButtonText(getResources().getString(R.string.txt_save));
		} else if (ApiMethod.album_delItems.name().equals(rid)) {
			titleBar.setButtonText(getResources().getString(R.string.txt_del));
		} else if (ApiMethod.fav_del.name().equals(rid)) {
			titleBar.setButtonText(getResources().getString(R.string.txt_del));
		} else if (ApiMethod.album_add.name().equals(rid)) {
			titleBar.setButtonText("");
			addMode = true;
		}
		return titleBar;
	}

	public final List getSelectedIds() {
		// Returns the live list itself, so any change by a caller alters the selection used by
		// toggleItem and onTitleButtonClick.
		return selectedIds;
	}

}
