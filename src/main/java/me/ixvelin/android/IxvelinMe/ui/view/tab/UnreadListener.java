package me.ixvelin.android.IxvelinMe.ui.view.tab;

import me.ixvelin.framework.event.MessageListener;

/** Nothing unread (EventBus type 12): the messages tab's count goes. */
final class UnreadListener implements MessageListener {
	private final MainTabBar bar;

	UnreadListener(MainTabBar bar) {
		this.bar = bar;
	}

	@Override
	public void onMessage(Object value, Object source) {
		MainTabBar.pendingTag = null;
		bar.messageTab.hideText();
	}
}
