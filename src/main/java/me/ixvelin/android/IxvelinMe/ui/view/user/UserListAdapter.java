package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** A list of users, one to a row, each with its follow button. */
final class UserListAdapter extends ContentAdapter {
	private final UserListView view;

	UserListAdapter(UserListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return LayoutInflater.from(view.getContext()).inflate(R.layout.user_cell, parent, false);
	}
}
