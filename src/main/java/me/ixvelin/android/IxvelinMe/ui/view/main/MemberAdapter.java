/*
 * Inflates member-group rows: a member cell for type 2 and a title cell otherwise. The view passed
 * in is not kept.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The member groups' rows: 1 a group's title, 2 a member. */
final class MemberAdapter extends ContentAdapter {

	MemberAdapter(MemberView view) {
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 2 need a count of 3.
		return 3;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Any type other than 2, including 0 and 1, gets the title layout.
		int layout = type == 2 ? R.layout.member_cell : R.layout.member_title_cell;
		return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
	}
}
