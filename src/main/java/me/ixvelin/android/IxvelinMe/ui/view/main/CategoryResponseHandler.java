package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The answer of the category tab (categories and tags): the whole list, at offset 0. */
final class CategoryResponseHandler extends BasePagerView.PageHandler {

	CategoryResponseHandler(CategoryView view) {
		super(view, 0);
	}
}
