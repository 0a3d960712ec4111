package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;

/** The album was saved: back to the page below, which hears of the change in turn. */
final class EditAlbumEventListener implements MessageListener {
	private final NewEditAlbumView view;

	EditAlbumEventListener(NewEditAlbumView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.goBack();
		EventBus.post(14, value, source);
	}
}
