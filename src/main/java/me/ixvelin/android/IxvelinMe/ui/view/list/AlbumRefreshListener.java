package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.event.MessageListener;

/** The albums changed (made, edited, deleted): the list loads again. */
final class AlbumRefreshListener implements MessageListener {
	private final AlbumListView view;

	AlbumRefreshListener(AlbumListView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.onRefresh();
	}
}
