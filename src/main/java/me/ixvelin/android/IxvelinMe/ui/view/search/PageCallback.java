package me.ixvelin.android.IxvelinMe.ui.view.search;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of search results at offset. */
final class PageCallback extends BasePagerView.PageHandler {

	PageCallback(SearchChildView view, int offset) {
		super(view, offset);
	}
}
