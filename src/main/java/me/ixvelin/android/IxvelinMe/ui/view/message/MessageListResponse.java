package me.ixvelin.android.IxvelinMe.ui.view.message;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of the private message conversations (pms.get). */
final class MessageListResponse extends BasePagerView.PageHandler {

	MessageListResponse(MessageListView view, int offset) {
		super(view, offset);
	}
}
