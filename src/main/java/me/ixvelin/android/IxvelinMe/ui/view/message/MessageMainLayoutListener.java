package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.view.ViewTreeObserver;

/** Once the header is laid out, the empty view fits the space below it. */
final class MessageMainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final MessageMainView view;

	MessageMainLayoutListener(MessageMainView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		view.fitEmptyView();
	}
}
