package me.ixvelin.android.IxvelinMe.ui.view.tab;

import me.ixvelin.framework.event.MessageListener;

/** Unread private messages (EventBus type 11): the messages tab shows their count. */
final class BadgeListener implements MessageListener {
	private final MainTabBar bar;

	BadgeListener(MainTabBar bar) {
		this.bar = bar;
	}

	@Override
	public void onMessage(Object value, Object source) {
		MainTabBar.pendingTag = value;
		bar.messageTab.showText(String.valueOf(value));
	}
}
