/*
 * Keeps a set of in-flight keys, each built as uid + "@" + time, so the chat can ask isSending
 * about a message. track adds the key before sending pm_send to the id taken from the chat url,
 * and both success and failure remove it.
 */
package me.ixvelin.android.IxvelinMe.manager.message;

import java.util.HashSet;
import java.util.Set;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** Sends private messages and knows which are still on their way (EventBus type 4 when one arrived). */
public class MessageSendTracker {
	private static final MessageSendTracker instance = new MessageSendTracker();
	private final Set<String> sending = new HashSet<String>();

	public static MessageSendTracker getInstance() {
		return instance;
	}

	/** Sends message {cont, uid, time} to the user of the chat at url (its id). */
	public void track(final JSONObject message, String url) {
		// Two messages with the same uid and time share one key, so the first to finish clears it
		// for both.
		final String key = message.optString("uid") + "@" + message.optLong("time");
		sending.add(key);
		RequestParams params = new RequestParams();
		params.put("id", RequestParams.create(url).get("id"));
		params.put("cont", message.optString("cont"));
		NetworkManager.getInstance().request(ApiMethod.pm_send, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				sending.remove(key);
				// An answer without an "item" array counts as a failure: a toast is shown and no
				// event is posted.
				if (json.optJSONArray("item") == null) {
					ToastUtil.show("发送失败", "请稍后再试");
					return;
				}
				EventBus.post(4, message, MessageSendTracker.this);
			}

			@Override
			public void onFailure(int code, String error) {
				sending.remove(key);
				ToastUtil.show("发送失败", error);
			}
		});
	}

	/**
	 * Needs the same uid and time the message was tracked with; for example, uid "7" and time 1000
	 * check "7@1000".
	 */
	public boolean isSending(String uid, long time) {
		return sending.contains(uid + "@" + time);
	}
}
