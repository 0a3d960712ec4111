package me.ixvelin.android.IxvelinMe.ui.widget;

import android.view.View;

/** After a layout of a long text: folds it to two lines, or unfolds it, as the toggle says. */
final class CollapseRunnable implements Runnable {
	private final CollapsibleTextView view;

	CollapseRunnable(CollapsibleTextView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// State 2 folds the text and state 1 unfolds it. Each branch flips the state, so the next
		// run does the other. Any other state leaves the text as it is.
		if (view.collapseState == 2) {
			view.contentView.setMaxLines(2);
			view.toggleView.setVisibility(View.VISIBLE);
			view.toggleView.setText(view.spreadText);
			view.collapseState = 1;
		} else if (view.collapseState == 1) {
			view.contentView.setMaxLines(Integer.MAX_VALUE);
			view.toggleView.setVisibility(View.VISIBLE);
			view.toggleView.setText(view.shrinkText);
			view.collapseState = 2;
		}
	}
}
