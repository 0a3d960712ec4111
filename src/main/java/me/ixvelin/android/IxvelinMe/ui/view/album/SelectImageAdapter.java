package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.album.SelectFavImageMutilCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The images to pick from, three a row; a tapped image is picked or let go. */
final class SelectImageAdapter extends ContentAdapter {
	private final SelectImageView view;

	SelectImageAdapter(SelectImageView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		SelectFavImageMutilCell cell = (SelectFavImageMutilCell) View.inflate(view.getContext(), R.layout.select_image_cell, null);
		// The view hears each tap on the cell's images, and picking is handled there.
		cell.setItemClickListener(view);
		return cell;
	}
}
