package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The answer of the rank tab (charts): the whole list, at offset 0. */
final class RankResponseHandler extends BasePagerView.PageHandler {

	RankResponseHandler(RankView view) {
		super(view, 0);
	}
}
