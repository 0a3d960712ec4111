package me.ixvelin.android.IxvelinMe.ui.view.message;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page of a chat (pm.get). */
final class ChatResponse extends BasePagerView.PageHandler {

	ChatResponse(ChatView view, int offset) {
		super(view, offset);
	}
}
