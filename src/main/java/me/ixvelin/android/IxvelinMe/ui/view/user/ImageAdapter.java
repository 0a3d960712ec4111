/*
 * Inflates image rows and, after the base adapter binds a row, gives its cell the owning list
 * view's url as source key.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.MultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The user's images, three to a row; an image opens the pager over the list. */
final class ImageAdapter extends ContentAdapter {
	private final NestImageListView view;

	ImageAdapter(NestImageListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return LayoutInflater.from(view.getContext()).inflate(R.layout.user_image_cell, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of user_image_cell to be a MultipleImageCell, or this throws
		// ClassCastException.
		MultipleImageCell cell = (MultipleImageCell) super.getView(position, convertView, parent);
		// Set on every call, recycled rows included, so each cell carries the url as it is when
		// the row is bound.
		cell.setSourceKey(view.url);
		return cell;
	}
}
