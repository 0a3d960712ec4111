package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.android.IxvelinMe.ui.view.web.DownloadThread;

/** Downloads the album's share icon to path, for the share to attach. */
final class ImageDownloadTask extends DownloadThread {

	/**
	 * The view is not kept; only the url and the path go to the download.
	 */
	ImageDownloadTask(AlbumPagerView view, String url, String path) {
		super(url, path);
	}
}
