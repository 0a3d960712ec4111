/*
 * Inflates one search member cell per user result, using the same layout for every row type.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The users found, one per row; a user opens their page. */
final class MemberAdapter extends ContentAdapter {
	private final SearchMemberListView view;

	MemberAdapter(SearchMemberListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the cell's root layout params without
		// adding it; the list adds the cell itself.
		return LayoutInflater.from(view.getContext()).inflate(R.layout.search_member_cell, parent, false);
	}
}
