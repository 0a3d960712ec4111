package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.view.View;

/** A tab of the header: its page of the user's images, albums or messages is shown. */
final class TabClickListener implements View.OnClickListener {
	private final UserInfomationView view;

	TabClickListener(UserInfomationView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener != null) {
			view.listener.selectTab(view.tabLayout.indexOfChild(v));
		}
	}
}
