/*
 * Inflates one hot-tag cell per row of the search page, using the same layout for every row type.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The hot tags of the search page, one per row. */
final class SearchAdapter extends ContentAdapter {
	private final SearchView view;

	SearchAdapter(SearchView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the root layout params, and the list
		// attaches the cell itself.
		return LayoutInflater.from(view.getContext()).inflate(R.layout.search_hot_cell, parent, false);
	}
}
