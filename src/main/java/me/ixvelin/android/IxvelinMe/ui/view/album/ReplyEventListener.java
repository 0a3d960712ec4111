package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBar;
import me.ixvelin.framework.event.MessageListener;

import org.json.JSONObject;

/** A comment on this album was posted: the input bar is cleared and the comments load again. */
final class ReplyEventListener implements MessageListener {
	private final AlbumCommentView view;

	ReplyEventListener(AlbumCommentView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		if (!(value instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) value;
		if (json.optJSONArray("item") == null || !"album".equals(json.optString("type")) || !json.optString("id").equals(view.albumId)) {
			return;
		}
		view.replyTarget = null;
		InputBar bar = view.pagerView.getInputBar();
		bar.getInputField().setText("");
		bar.getInputField().setHint("快点来评论下吧");
		view.onRefresh();
	}
}
