package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.network.ApiMethod;

/** The images were added, deleted or made the cover: back to the page below, which hears of it in turn. */
final class SelectImageEventListener implements MessageListener {
	private final SelectImageView view;

	SelectImageEventListener(SelectImageView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.goBack();
		String api = (String) view.params.get("Request_Api");
		EventBus.post(ApiMethod.fav_del.name().equals(api) ? 16 : ApiMethod.album_add.name().equals(api) ? 14 : 15, value, source);
	}
}
