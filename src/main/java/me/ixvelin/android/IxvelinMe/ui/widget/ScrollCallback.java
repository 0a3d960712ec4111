/*
 * Fans the list's single AbsListView scroll listener out to its scrollListeners collection,
 * calling each one in iteration order with the same arguments.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.widget.AbsListView;

/** The list's own scroll listener: tells the scrolling to every listener set on the list. */
final class ScrollCallback implements AbsListView.OnScrollListener {
	private final UserCustomListView listView;

	ScrollCallback(UserCustomListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each entry is cast, so anything added to scrollListeners must be an
		// AbsListView.OnScrollListener or this throws ClassCastException.
		for (Object l : listView.scrollListeners) {
			((AbsListView.OnScrollListener) l).onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (Object l : listView.scrollListeners) {
			((AbsListView.OnScrollListener) l).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
