package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.os.AsyncTask;

import java.util.List;

import me.ixvelin.framework.system.LocalImageSource;

/** Lists the cached images off the main thread, then pages through them from the one opened. */
final class CacheImageLoadTask extends AsyncTask<Void, Void, List<String>> {
	private final CacheImageBrowserView view;

	CacheImageLoadTask(CacheImageBrowserView view) {
		this.view = view;
	}

	@Override
	protected List<String> doInBackground(Void... voids) {
		return LocalImageSource.list(LocalImageSource.getFolder(LocalImageSource.CACHE));
	}

	@Override
	protected void onPostExecute(List<String> paths) {
		// Runs on the main thread. The path list is replaced whole, then the pager reopens at the
		// page kept.
		view.pagerListener.paths.clear();
		view.pagerListener.paths.addAll(paths);
		view.showPages(view.pagerListener, view.pagerListener, view.currentPage);
	}
}
