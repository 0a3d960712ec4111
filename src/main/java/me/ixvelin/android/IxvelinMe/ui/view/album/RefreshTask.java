package me.ixvelin.android.IxvelinMe.ui.view.album;

/** Shows the album's current tab, once the page has come in. */
final class RefreshTask implements Runnable {
	private final AlbumPagerView view;

	RefreshTask(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showPages();
	}
}
