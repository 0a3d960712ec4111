package me.ixvelin.android.IxvelinMe.ui.view.search;

/** Once the results page has been laid out: shows its current tab and searches in it. */
final class DelayedLayoutRunnable implements Runnable {
	private final SearchResultView view;

	DelayedLayoutRunnable(SearchResultView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showPages();
		view.onPageSelected(view.getCurrentPosition());
	}
}
