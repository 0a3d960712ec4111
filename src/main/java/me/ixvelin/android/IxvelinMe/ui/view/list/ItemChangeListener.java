package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.event.MessageListener;

/** The images of an album, or one's own, changed: the list loads again. */
final class ItemChangeListener implements MessageListener {
	private final ImageListView view;

	ItemChangeListener(ImageListView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.onRefresh();
	}
}
