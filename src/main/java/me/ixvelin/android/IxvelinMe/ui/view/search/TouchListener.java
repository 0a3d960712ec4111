/*
 * Hides the results page's tip container on any touch of the results.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.MotionEvent;
import android.view.View;

/** Touching the results hides the tips over them. */
final class TouchListener implements View.OnTouchListener {
	private final SearchResultView view;

	TouchListener(SearchResultView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.listContainer.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the touched view still scrolls and takes
		// clicks.
		return false;
	}
}
