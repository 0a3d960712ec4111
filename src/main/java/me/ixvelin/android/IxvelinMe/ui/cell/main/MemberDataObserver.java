package me.ixvelin.android.IxvelinMe.ui.cell.main;

import me.ixvelin.framework.event.MessageListener;

/** The logged-in user's info changed: the member's follow button shows it. */
final class MemberDataObserver implements MessageListener {
	private final MemberCell cell;

	MemberDataObserver(MemberCell cell) {
		this.cell = cell;
	}

	@Override
	public void onMessage(Object value, Object source) {
		cell.refreshFollowState();
	}
}
