package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the category list. */
final class CategoryLoadCallback extends BasePagerView.PageHandler {

	CategoryLoadCallback(CategoryListView view, int offset) {
		super(view, offset);
	}
}
