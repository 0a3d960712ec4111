package me.ixvelin.android.IxvelinMe.ui.view.user;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of a feed or of a user's favourites. */
final class UserSupportListCallback extends BasePagerView.PageHandler {

	UserSupportListCallback(UserSupportListView view, int offset) {
		super(view, offset);
	}
}
