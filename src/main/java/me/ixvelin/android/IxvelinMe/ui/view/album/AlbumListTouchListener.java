package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.MotionEvent;
import android.view.View;

/** A touch on an album tab's list: while it scrolls, the header follows it. */
final class AlbumListTouchListener implements View.OnTouchListener {
	private final BaseAlbumContentView view;

	AlbumListTouchListener(BaseAlbumContentView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.pendingScroll = true;
		return false;
	}
}
