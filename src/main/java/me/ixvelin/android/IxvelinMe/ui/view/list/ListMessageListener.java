package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.event.MessageListener;

/** A comment was made: the list and its header load again. */
final class ListMessageListener implements MessageListener {
	private final ImageListView view;

	ListMessageListener(ImageListView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.onRefresh();
	}
}
