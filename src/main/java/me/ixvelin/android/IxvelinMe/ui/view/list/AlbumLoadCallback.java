package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the album list. */
final class AlbumLoadCallback extends BasePagerView.PageHandler {

	AlbumLoadCallback(AlbumListView view, int offset) {
		super(view, offset);
	}
}
