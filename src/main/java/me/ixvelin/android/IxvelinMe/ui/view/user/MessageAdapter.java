/*
 * Inflates one message cell per row of a user's board; the remaining adapter work is inherited.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** A user's message board: a message cell a row. */
final class MessageAdapter extends ContentAdapter {
	private final NestMessageListView view;

	MessageAdapter(NestMessageListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// With no parent given, the root's layout attributes are dropped and the list gives the
		// row default layout params.
		return View.inflate(view.getContext(), R.layout.message_info_cell, null);
	}
}
