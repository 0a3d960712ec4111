/*
 * Inflates one of three cell layouts per row type from MessageLoader: time cells, or message cells
 * whose user is set once, at creation.
 */
package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.message.ChatItem;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.loader.message.MessageLoader;

/** A chat's rows: one's own messages, the other user's, and the times between them. */
final class ChatAdapter extends ContentAdapter {
	private final ChatView view;

	ChatAdapter(ChatView view) {
		this.view = view;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three type constants 0 to 2, since the list recycles views by type.
		return 3;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		if (type == MessageLoader.TYPE_TIME) {
			// Time cells are returned as inflated, with no user set.
			return View.inflate(view.getContext(), R.layout.chat_time_cell, null);
		}
		boolean self = type == MessageLoader.TYPE_SELF;
		View cell = View.inflate(view.getContext(), self ? R.layout.chat_self_cell : R.layout.chat_opposite_cell, null);
		((ChatItem) cell).setUser(self ? view.userIcon : view.extendObj);
		return cell;
	}
}
