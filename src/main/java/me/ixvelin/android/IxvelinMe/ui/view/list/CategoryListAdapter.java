/*
 * Inflates one category cell per row. The constructor keeps no reference to its view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The categories, one to a row. */
final class CategoryListAdapter extends ContentAdapter {

	CategoryListAdapter(CategoryListView view) {
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the parent's layout params but returns
		// the view unattached, as a list requires.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_cell, parent, false);
	}
}
