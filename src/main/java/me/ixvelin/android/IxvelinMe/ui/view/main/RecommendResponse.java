package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the recommended images. */
final class RecommendResponse extends BasePagerView.PageHandler {

	RecommendResponse(RecommendView view, int offset) {
		super(view, offset);
	}
}
