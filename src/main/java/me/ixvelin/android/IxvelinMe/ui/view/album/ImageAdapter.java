package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.MultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The album's images, three a row; a tapped image opens the images of the album's list. */
final class ImageAdapter extends ContentAdapter {
	private final AlbumImageView view;

	ImageAdapter(AlbumImageView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		MultipleImageCell cell = (MultipleImageCell) View.inflate(view.getContext(), R.layout.album_image_cell, null);
		// Each cell gets the list's request URL as its source key, so a tap opens that list's
		// images.
		cell.setSourceKey(view.requestUrl);
		return cell;
	}
}
