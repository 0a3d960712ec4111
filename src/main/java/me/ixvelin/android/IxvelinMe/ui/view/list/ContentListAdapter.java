/*
 * Inflates one content cell per row for a category's tags. The constructor keeps no reference to
 * its view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** A category's tags, one to a row. */
final class ContentListAdapter extends ContentAdapter {

	ContentListAdapter(ContentListView view) {
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the parent's layout params but leaves
		// attaching to the list.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.content_list_cell, parent, false);
	}
}
