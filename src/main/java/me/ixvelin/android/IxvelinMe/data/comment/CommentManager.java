/*
 * All three public methods go through post, each with its own target type ("item", "album",
 * "user"). post needs a login; without one it opens the login page and sends nothing. Otherwise it
 * sends comment_add, and the answer is only acted on when it holds an "info" object.
 */
package me.ixvelin.android.IxvelinMe.data.comment;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/**
 * Posts comments: on an image, on an album, or a message on a user's page. The new count reaches
 * the pages as EventBus type 10, the answer (the new comment, for the page at its url) as type 5.
 */
public class CommentManager {
	private static final CommentManager instance = new CommentManager();

	public static CommentManager getInstance() {
		return instance;
	}

	public void postComment(String itemId, String text, String url) {
		post("item", itemId, text, url);
	}

	public void sendComment(String albumId, String text, String url) {
		post("album", albumId, text, url);
	}

	public void sendMessage(String userId, String text, String url) {
		post("user", userId, text, url);
	}

	private void post(final String type, final String id, String text, final String url) {
		// A logged-out user gets the login page instead, and the comment text is dropped.
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().showLogin();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", id);
		params.put("cont", text);
		NetworkManager.getInstance().request(ApiMethod.comment_add, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				JSONObject info = json.optJSONObject("info");
				// An answer without "info" is treated as a network error, and no events are
				// posted.
				if (info == null) {
					ToastUtil.showNetworkError();
					return;
				}
				try {
					// These fields let listeners tell which target and page the new comment
					// belongs to. If adding them fails, the error is only logged and the events
					// still go out.
					json.put("id", id);
					json.put("type", type);
					json.put("next", url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The count event goes out before the answer event; the count is 0 when "num" is
				// missing.
				EventBus.post(10, Integer.valueOf(info.optInt("num")), CommentManager.this);
				EventBus.post(5, json, CommentManager.this);
				ToastUtil.show("评论成功");
			}

			@Override
			public void onFailure(int code, String message) {
				ToastUtil.showNetworkError();
			}
		});
	}
}
