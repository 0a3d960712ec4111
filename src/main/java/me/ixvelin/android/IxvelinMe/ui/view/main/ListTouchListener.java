package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.MotionEvent;
import android.view.View;

/** The finger moves the list: its scrolling may now show or hide the top tab. */
final class ListTouchListener implements View.OnTouchListener {
	private final BaseMainListView view;

	ListTouchListener(BaseMainListView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			view.scrollingUp = true;
		}
		return false;
	}
}
