/*
 * Inflates one cell per album row. The view's request URL picks the layout, so the rank cell is
 * used only for the top-albums chart.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The albums, one to a row; the hot albums chart shows their ranks. */
final class AlbumListAdapter extends ContentAdapter {
	private final AlbumListView view;

	AlbumListAdapter(AlbumListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// This is a substring test on requestUrl, which must be non-null here. The view type is
		// ignored.
		int layout = view.requestUrl.contains("chart.getTopAlbums") ? R.layout.rank_album_list_cell : R.layout.album_list_cell;
		return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
	}
}
