package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.MultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The recommended images, three to a row; an image opens the pager over the feed's images. */
final class RecommendAdapter extends ContentAdapter {
	private final RecommendView view;

	RecommendAdapter(RecommendView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		MultipleImageCell cell = (MultipleImageCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.user_image_cell, parent, false);
		cell.setSourceKey(view.itemsUrl);
		return cell;
	}
}
