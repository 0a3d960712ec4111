package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of one's albums to pick from. */
final class SelectAlbumLoadCallback extends BasePagerView.PageHandler {

	SelectAlbumLoadCallback(SelectAlbumView view, int offset) {
		super(view, offset);
	}
}
