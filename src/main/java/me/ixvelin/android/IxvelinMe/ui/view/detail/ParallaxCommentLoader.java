/*
 * Appends one page of comments to the rows already in the adapter and then ends the pull layout's
 * pending animation. It builds a new row list from the old one plus the new cells and sets it on
 * the adapter in one call. The view's pageOffset tells a first page from a later one.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.PullListLayout;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/** Puts a page of comments under the author and tags rows of the parallax detail. */
final class ParallaxCommentLoader {
	private final ParallaxDetailView view;
	private final PullListLayout pullListLayout;
	private final ContentAdapter adapter;

	ParallaxCommentLoader(ParallaxDetailView view, PullListLayout pullListLayout, ContentAdapter adapter, ChildViewListener listener) {
		this.view = view;
		this.pullListLayout = pullListLayout;
		this.adapter = adapter;
	}

	void load(JSONObject[] pages) {
		// An empty array or a null first page returns without touching the rows or the pull
		// layout.
		JSONObject json = pages.length > 0 ? pages[0] : null;
		if (json == null) {
			return;
		}
		JSONArray items = json.optJSONArray("item");
		int count = items == null ? 0 : items.length();
		List<CellData> rows = new ArrayList<CellData>(adapter.getItems());
		for (int i = 0; i < count; i++) {
			CellData cell = new CellData();
			// Indexes keep counting from the existing rows. With 2 rows already present, the new
			// comments get indexes 2, 3 and so on.
			cell.index = rows.size();
			cell.data = items.opt(i);
			rows.add(cell);
		}
		adapter.setItems(rows);
		// The first page ends the pull-to-refresh. A later page ends the loading and marks the end
		// of the list when it brought no comments.
		if (view.pageOffset == 0) {
			pullListLayout.finishRefresh();
		} else {
			pullListLayout.setNoMore(count == 0);
		}
	}
}
