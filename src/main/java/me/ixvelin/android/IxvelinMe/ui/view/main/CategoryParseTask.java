package me.ixvelin.android.IxvelinMe.ui.view.main;

import java.util.List;

import org.json.JSONObject;

/** Turns the categories and hot tags into the list's rows. */
final class CategoryParseTask {
	private final CategoryView view;

	CategoryParseTask(CategoryView view) {
		this.view = view;
	}

	/**
	 * A null parse keeps the old rows. The refresh is finished either way.
	 */
	final void start(JSONObject json) {
		List cells = CategoryView.parseCategories(json);
		if (cells != null) {
			view.adapter.setItems(cells);
		}
		view.pullListLayout.finishRefresh();
	}
}
