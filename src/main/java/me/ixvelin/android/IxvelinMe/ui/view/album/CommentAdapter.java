/*
 * Album comment rows: each is a new album comment cell inflated with the comment view's context,
 * which ContentAdapter then binds to its CellData.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The album's comments, one a row. */
final class CommentAdapter extends ContentAdapter {
	private final AlbumCommentView view;

	CommentAdapter(AlbumCommentView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return View.inflate(view.getContext(), R.layout.album_comment_cell, null);
	}
}
