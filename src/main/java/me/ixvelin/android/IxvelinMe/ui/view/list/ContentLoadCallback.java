package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of a category's tags. */
final class ContentLoadCallback extends BasePagerView.PageHandler {

	ContentLoadCallback(ContentListView view, int offset) {
		super(view, offset);
	}
}
