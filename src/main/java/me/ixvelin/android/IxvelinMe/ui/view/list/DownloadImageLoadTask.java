package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.os.AsyncTask;

import java.util.List;

import me.ixvelin.framework.system.LocalImageSource;

/** Lists the downloaded images off the main thread, then pages through them from the one opened. */
final class DownloadImageLoadTask extends AsyncTask<Void, Void, List<String>> {
	private final DownloadImageBrowserView view;

	DownloadImageLoadTask(DownloadImageBrowserView view) {
		this.view = view;
	}

	@Override
	protected List<String> doInBackground(Void... voids) {
		return LocalImageSource.list(LocalImageSource.getFolder(LocalImageSource.DOWNLOAD));
	}

	@Override
	protected void onPostExecute(List<String> paths) {
		// Runs on the main thread. The path list is replaced whole, then the pager reopens at the
		// page kept.
		view.downloadLoader.paths.clear();
		view.downloadLoader.paths.addAll(paths);
		view.showPages(view.downloadLoader, view.downloadLoader, view.currentPage);
	}
}
