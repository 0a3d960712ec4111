/*
 * Inflates the same private-message cell layout for every conversation row, whatever its type,
 * using the list view's context.
 */
package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The conversations: a private message cell a row. */
final class MessageListAdapter extends ContentAdapter {
	private final MessageListView view;

	MessageListAdapter(MessageListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// With a null root, the cell's own root layout params are not applied by the inflater.
		return View.inflate(view.getContext(), R.layout.private_message_cell, null);
	}
}
