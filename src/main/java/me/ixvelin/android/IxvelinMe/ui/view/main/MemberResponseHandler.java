package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** The answer of the members tab (member groups): the whole list, at offset 0. */
final class MemberResponseHandler extends BasePagerView.PageHandler {

	MemberResponseHandler(MemberView view) {
		super(view, 0);
	}
}
