package me.ixvelin.android.IxvelinMe.ui.view.album;

/** After the header folded up: the tab's first row goes right under the header's tabs. */
final class ScrollAdjuster implements Runnable {
	private final AlbumPagerView view;
	private final BaseAlbumContentView page;

	ScrollAdjuster(AlbumPagerView view, BaseAlbumContentView page) {
		this.view = view;
		this.page = page;
	}

	@Override
	public void run() {
		page.pullListLayout.setSelectionFromTop(2, view.getTitleBar().getTitleHeight() + view.header.getTabHeight());
	}
}
