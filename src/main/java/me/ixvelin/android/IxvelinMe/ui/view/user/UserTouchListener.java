package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.MotionEvent;
import android.view.View;

/** The user drags the list: from now on its scrolling moves the user header along. */
final class UserTouchListener implements View.OnTouchListener {
	private final BlankListView view;

	UserTouchListener(BlankListView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			view.userScrolling = true;
		}
		return false;
	}
}
