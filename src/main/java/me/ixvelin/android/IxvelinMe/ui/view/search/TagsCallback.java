package me.ixvelin.android.IxvelinMe.ui.view.search;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The hot tags: the search page keeps them in its content cache and lists them. */
final class TagsCallback extends BasePagerView.PageHandler {

	TagsCallback(SearchView view) {
		super(view, 0);
	}
}
