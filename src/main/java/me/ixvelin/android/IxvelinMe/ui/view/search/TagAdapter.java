/*
 * Inflates one search tag cell per tag result, using the same layout for every row type.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The tags found, one per row; a tag opens its images. */
final class TagAdapter extends ContentAdapter {
	private final SearchTagListView view;

	TagAdapter(SearchTagListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the root layout params, and the list
		// attaches the cell itself.
		return LayoutInflater.from(view.getContext()).inflate(R.layout.search_tag_cell, parent, false);
	}
}
