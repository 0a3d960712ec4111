package me.ixvelin.android.IxvelinMe.ui.cell.user;

import me.ixvelin.framework.event.MessageListener;

/** The logged-in user's info changed (a follow, a login): the cell's follow button is drawn again. */
final class UserCellCallback implements MessageListener {
	private final UserCell cell;

	UserCellCallback(UserCell cell) {
		this.cell = cell;
	}

	@Override
	public void onMessage(Object value, Object source) {
		if (cell.userId != null) {
			cell.refreshFollowState();
		}
	}
}
