package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.android.IxvelinMe.ui.view.web.DownloadThread;

/** Downloads the icon the share dialog sends into the image cache file at path. */
final class ShareIconLoadThread extends DownloadThread {

	ShareIconLoadThread(ImageListView view, String url, String path) {
		super(url, path);
	}
}
