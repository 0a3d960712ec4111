package me.ixvelin.android.IxvelinMe.ui.view.list;

/** The pages of the downloaded images: each shows one file full size; the page shown is kept. */
final class DownloadImageLoader extends ImageFilePagerAdapter {
	private final DownloadImageBrowserView view;

	DownloadImageLoader(DownloadImageBrowserView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so the pager reopens at this page after a reload.
		view.currentPage = position;
	}
}
