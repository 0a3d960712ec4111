/*
 * Comment rows for an image's detail page: each row type gets a message info cell inflated without
 * a parent using the detail view's context, and ContentAdapter binds it.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The comments of an image: a comment cell a row. */
final class OriginalDetailAdapter extends ContentAdapter {
	private final OriginalDetailView view;

	OriginalDetailAdapter(OriginalDetailView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return View.inflate(view.getContext(), R.layout.message_info_cell, null);
	}
}
