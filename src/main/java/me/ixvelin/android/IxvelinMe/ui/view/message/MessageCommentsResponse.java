package me.ixvelin.android.IxvelinMe.ui.view.message;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the message centre's comment feed (uranus.msgs.getComments). */
final class MessageCommentsResponse extends BasePagerView.PageHandler {

	MessageCommentsResponse(MessageMainView view, int offset) {
		super(view, offset);
	}
}
