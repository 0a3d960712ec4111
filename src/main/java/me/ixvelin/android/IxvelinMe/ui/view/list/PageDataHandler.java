package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the image list. */
final class PageDataHandler extends BasePagerView.PageHandler {

	PageDataHandler(ImageListView view, int offset) {
		super(view, offset);
	}
}
