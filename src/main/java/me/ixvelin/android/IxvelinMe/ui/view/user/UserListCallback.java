package me.ixvelin.android.IxvelinMe.ui.view.user;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of a list of users. */
final class UserListCallback extends BasePagerView.PageHandler {

	UserListCallback(UserListView view, int offset) {
		super(view, offset);
	}
}
