package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the images to pick from. */
final class SelectImageLoadCallback extends BasePagerView.PageHandler {

	SelectImageLoadCallback(SelectImageView view, int offset) {
		super(view, offset);
	}
}
