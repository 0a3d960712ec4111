/*
 * When run, refreshes the home tab only if the pager is still at the position this was made for
 * and that tab is a BaseMainListView, so a tab passed over does not load.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The home page selected stays selected: it loads its content. */
final class PageSelectedRunnable implements Runnable {
	private final MainView view;
	private final int position;

	PageSelectedRunnable(MainView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void run() {
		BasePagerView child = view.getCurrentChild();
		if (view.getCurrentPosition() == position && child instanceof BaseMainListView) {
			((BaseMainListView) child).autoRefresh();
		}
	}
}
