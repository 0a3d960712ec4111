package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.View;

/** "New album" at the top of one's own albums. */
final class NewAlbumClickListener implements View.OnClickListener {
	private final AlbumListView view;

	NewAlbumClickListener(AlbumListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		AlbumListView.openAlbumView(view);
	}
}
