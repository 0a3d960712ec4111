package me.ixvelin.android.IxvelinMe.ui.view.user;

import me.ixvelin.framework.event.MessageListener;

import org.json.JSONObject;

/** A message was left on this user's board (EventBus type 5): the input empties and the board reloads. */
final class MessageEventListener implements MessageListener {
	private final NestMessageListView view;

	MessageEventListener(NestMessageListView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		JSONObject json = (JSONObject) value;
		if ("user".equals(json.optString("type")) && json.optString("id").equals(view.userId)) {
			view.sendCell.getEditText().setText("");
			view.requestPage(0, false, true, -1, 0);
		}
	}
}
