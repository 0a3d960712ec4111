package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.event.MessageListener;

/** The album's comment count changed: its header is loaded again. */
final class DataEventListener implements MessageListener {
	private final AlbumPagerView view;

	DataEventListener(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.loadAlbum(false, true);
	}
}
