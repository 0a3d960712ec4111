/*
 * Reads a folder's image paths on a worker thread. It then posts to the view's thread, where it
 * groups them into rows of three and updates the view's list state.
 */
package me.ixvelin.android.IxvelinMe.ui.view.local;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.system.LocalImageSource;
import me.ixvelin.framework.widget.cell.CellData;

/** Lists the images of the view's folder off the main thread, then shows them three to a row. */
final class LocalImageLoadTask extends Thread {
	private final LocalImageListView view;

	LocalImageLoadTask(LocalImageListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// A null requestUrl becomes an empty path.
		final File folder = new File(view.requestUrl == null ? "" : view.requestUrl);
		// Any folder other than the cache folder is tagged DOWNLOAD. Comparing absolute files lets
		// relative and absolute paths match.
		final String source = folder.getAbsoluteFile().equals(LocalImageSource.getFolder(LocalImageSource.CACHE).getAbsoluteFile()) ? LocalImageSource.CACHE : LocalImageSource.DOWNLOAD;
		final List<String> paths = LocalImageSource.list(folder);
		// Adapter and view fields are changed only in the posted runnable, off the worker thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				List<CellData> rows = new ArrayList<CellData>();
				// For example, 7 paths give rows of [0..2], [3..5] and [6].
				for (int i = 0; i < paths.size(); i += 3) {
					List<String[]> row = new ArrayList<String[]>();
					for (String path : paths.subList(i, Math.min(i + 3, paths.size()))) {
						row.add(new String[] { path, source });
					}
					CellData cell = new CellData();
					cell.index = rows.size();
					cell.data = row;
					rows.add(cell);
				}
				view.images = paths;
				// Selections whose files are no longer listed are dropped.
				view.selectedImages.retainAll(paths);
				view.getAdapter().setItems(rows);
				view.lastLoadCount = paths.size();
				view.totalCount = paths.size();
				view.onRefreshComplete();
			}
		});
	}
}
