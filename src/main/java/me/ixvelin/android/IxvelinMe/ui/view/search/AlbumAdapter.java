package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The albums found, three to a row; an album opens its page. */
final class AlbumAdapter extends ContentAdapter {
	private final SearchAlbumListView view;

	AlbumAdapter(SearchAlbumListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return LayoutInflater.from(view.getContext()).inflate(R.layout.search_album_cell, parent, false);
	}
}
