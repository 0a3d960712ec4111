package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The comment feed of the message centre: a comment cell a row. */
final class MessageMainAdapter extends ContentAdapter {
	private final MessageMainView view;

	MessageMainAdapter(MessageMainView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return View.inflate(view.getContext(), R.layout.message_info_cell, null);
	}
}
