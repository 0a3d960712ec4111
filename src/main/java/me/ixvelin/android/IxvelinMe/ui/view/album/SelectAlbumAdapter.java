/*
 * Rows for picking among one's albums: each row type gets a self-album cell inflated with the
 * selecting view's context, and ContentAdapter then binds it to the row's CellData.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** One's albums to pick from, one a row. */
final class SelectAlbumAdapter extends ContentAdapter {
	private final SelectAlbumView view;

	SelectAlbumAdapter(SelectAlbumView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return View.inflate(view.getContext(), R.layout.self_album_cell, null);
	}
}
