package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** A feed or the favourites of a user: what was done, by whom, on which images. */
final class UserSupportListAdapter extends ContentAdapter {
	private final UserSupportListView view;

	UserSupportListAdapter(UserSupportListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return LayoutInflater.from(view.getContext()).inflate(R.layout.user_feed_cell, parent, false);
	}
}
