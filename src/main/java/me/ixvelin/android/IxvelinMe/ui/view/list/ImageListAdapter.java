package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.MultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The list's images, three to a row; an image opens the pager over the list's images. */
final class ImageListAdapter extends ContentAdapter {
	private final ImageListView view;

	ImageListAdapter(ImageListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		MultipleImageCell cell = (MultipleImageCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.user_image_cell, parent, false);
		cell.setSourceKey(view.currentUrl);
		return cell;
	}
}
