/*
 * Image search tab (type "item") that ties an AlbumLoader to the current requestUrl on top of the
 * shared search list. Both loadPage and onDataLoaded fetch or create the loader registered under
 * requestUrl and point it at this view's adapter, pull layout and view. onDestroy and
 * onBackPressed remove that registration. An extra header, half an image margin tall, pads the top
 * of the list.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.framework.dao.ViewContentCache;

import org.json.JSONObject;

public class SearchImageListView extends SearchChildView {

	public SearchImageListView(Context context) {
		super(context);
		pageSize = 3;
		searchType = "item";
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new ImageContentCache();
	}

	@Override
	public final void initView() {
		super.initView();
		View headerView = new View(getContext());
		headerView.setLayoutParams(new AbsListView.LayoutParams(-1, getResources().getDimensionPixelSize(
				R.dimen.image_half_margin)));
		listView.addHeaderView(headerView);
		adapter = new ImageAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected final void onDataLoaded(JSONObject jObject) {
		super.onDataLoaded(jObject);
		// Looked up by requestUrl, which the base call has just rebuilt, so the loader matches the
		// current type and query.
		AlbumLoader loader = AlbumLoader.get(requestUrl);
		if (loader == null) {
			loader = new AlbumLoader();
			AlbumLoader.put(requestUrl, loader);
		}
		loader.setUrl(requestUrl);
		ViewContentCache cache = this.contentCache;
		loader.setAdapter(adapter);
		loader.setPullLayout(pullListLayout);
		loader.setView(this);
	}
	@Override
		public final void onDestroy() {
			// Drops the registration for the current requestUrl before the base teardown runs.
			AlbumLoader.remove(requestUrl);
			super.onDestroy();
		}
	@Override
		public final boolean onBackPressed() {
			AlbumLoader.remove(requestUrl);
			return super.onBackPressed();
		}
	@Override
	protected final void loadPage(int pageOffset, boolean useCache, boolean fresh) {
		super.loadPage(pageOffset, useCache, fresh);
		AlbumLoader loader = AlbumLoader.get(requestUrl);
		if (loader == null) {
			loader = new AlbumLoader();
			AlbumLoader.put(requestUrl, loader);
		}
		loader.setUrl(requestUrl);
		ViewContentCache cache = this.contentCache;
		loader.setAdapter(adapter);
		loader.setPullLayout(pullListLayout);
		loader.setView(this);

	}

}
