/*
 * Inflates the album row layout for the shared content adapter, which does the rest of the row
 * work.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The user's albums, one to a row. */
final class AlbumAdapter extends ContentAdapter {
	private final NestAlbumListView view;

	AlbumAdapter(NestAlbumListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing the parent with false applies its layout params without attaching the row, since
		// the list adds it itself.
		return LayoutInflater.from(view.getContext()).inflate(R.layout.user_album_cell, parent, false);
	}
}
