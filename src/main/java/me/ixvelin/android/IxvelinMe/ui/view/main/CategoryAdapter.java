/*
 * Inflates the category page's rows by view type. It restores the pager cell's saved page and
 * keeps that cell on the view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.main.CategoryPagerCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The category page's rows: 1 a section title, 2 the top categories' pager, 3 three categories, 4 a hot tag. */
final class CategoryAdapter extends ContentAdapter {
	private final CategoryView view;

	CategoryAdapter(CategoryView view) {
		this.view = view;
	}

	@Override
	public int getViewTypeCount() {
		// Types run from 0 to 4, so the count is 5 even though types 0 and 1 share a layout.
		return 5;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (type == 2) {
			CategoryPagerCell cell = (CategoryPagerCell) inflater.inflate(R.layout.category_pager_cell, parent, false);
			// The saved page must be stored as an Integer, or the cast fails.
			Object current = view.params.get("R_Viewpager_current_item");
			if (current != null) {
				cell.setCurrentPosition((Integer) current);
			}
			// Only the most recently created pager cell is kept on the view.
			view.pagerCell = cell;
			return cell;
		}
		// Type 1, and any type not matched below, gets the title layout.
		int layout = R.layout.category_title_cell;
		if (type == 3) {
			layout = R.layout.category_cell;
		} else if (type == 4) {
			layout = R.layout.category_tag_cell;
		}
		return inflater.inflate(layout, parent, false);
	}
}
