package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.event.MessageListener;

/** The album's images changed: the list loads its first page again. */
final class ImageEventListener implements MessageListener {
	private final AlbumImageView view;

	ImageEventListener(AlbumImageView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.onRefresh();
	}
}
