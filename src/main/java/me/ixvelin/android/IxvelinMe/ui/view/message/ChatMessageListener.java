package me.ixvelin.android.IxvelinMe.ui.view.message;

import me.ixvelin.framework.event.MessageListener;

/** A private message was sent (EventBus type 4): the chat shows it as the server keeps it. */
final class ChatMessageListener implements MessageListener {
	private final ChatView view;

	ChatMessageListener(ChatView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		view.loadMessages(0, false, true, false);
	}
}
