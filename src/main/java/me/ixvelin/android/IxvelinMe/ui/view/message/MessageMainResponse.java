package me.ixvelin.android.IxvelinMe.ui.view.message;

import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The message centre's entries (uranus.msgs.get): kept in the page's params and shown in its header. */
final class MessageMainResponse implements ResponseCallback {
	private final MessageMainView view;

	MessageMainResponse(MessageMainView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		view.params.put("R_Mesagelist_json", json);
		view.setMessageList(json);
	}

	@Override
	public void onFailure(int code, String message) {
	}
}
