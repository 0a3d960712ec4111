/*
 * Album search tab: requests type "album" with a page size of 3 and shows results through an
 * AlbumAdapter.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;

public class SearchAlbumListView extends SearchChildView {

	public SearchAlbumListView(Context context) {
		super(context);
		pageSize = 3;
		searchType="album";
	}
	@Override
	public final void initView() {
		super.initView();
		adapter = new AlbumAdapter(this);
		listView.setAdapter(adapter);
	}

}
