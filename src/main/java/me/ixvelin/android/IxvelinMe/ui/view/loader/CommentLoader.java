package me.ixvelin.android.IxvelinMe.ui.view.loader;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts a page of answers into a list: the answer's "item" entries become rows, columns at a time
 * (one per row for lists, three for image grids). The first page replaces the rows and returns the
 * list to the position it was left at; a later page is appended.
 */
public class CommentLoader {
	protected final PullListLayout pullListLayout;
	protected final ContentAdapter adapter;
	protected final BasePagerView view;
	protected final int columns;
	private final int position;
	private final int top;

	public CommentLoader(PullListLayout pullListLayout, ContentAdapter adapter, BasePagerView view, int columns, int position, int top) {
		this.pullListLayout = pullListLayout;
		this.adapter = adapter;
		this.view = view;
		this.columns = Math.max(1, columns);
		this.position = position;
		this.top = top;
	}

	public void load(JSONObject[] pages) {
		JSONObject json = pages.length > 0 ? pages[0] : null;
		if (json == null || adapter == null) {
			return;
		}
		boolean first = view.pageOffset == 0;
		JSONArray items = json.optJSONArray("item");
		List<CellData> rows = first ? new ArrayList<CellData>() : new ArrayList<CellData>(adapter.getItems());
		int count = items == null ? 0 : items.length();
		for (int i = 0; i < count; i += columns) {
			CellData cell = new CellData();
			cell.index = rows.size();
			if (columns == 1) {
				cell.data = items.opt(i);
			} else {
				List row = new ArrayList(columns);
				for (int j = i; j < i + columns && j < count; j++) {
					row.add(items.opt(j));
				}
				cell.data = row;
			}
			cell.type = typeOf(cell);
			rows.add(cell);
		}
		adapter.setItems(rows);
		if (pullListLayout != null) {
			if (first) {
				pullListLayout.finishRefresh();
				if (position > 0 || top != 0) {
					pullListLayout.setSelectionFromTop(position, top);
				}
			} else {
				pullListLayout.setNoMore(count == 0);
			}
		}
	}

	/** The row's view type: 0 unless a loader tells its kinds of rows apart. */
	protected int typeOf(CellData cell) {
		return 0;
	}
}
