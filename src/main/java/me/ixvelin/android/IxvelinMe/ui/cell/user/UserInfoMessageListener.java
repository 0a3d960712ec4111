package me.ixvelin.android.IxvelinMe.ui.cell.user;

import me.ixvelin.framework.event.MessageListener;

import org.json.JSONObject;

/** The logged-in user's info changed: their own header shows it anew, any other its follow state. */
final class UserInfoMessageListener implements MessageListener {
	private final UserInfomationView view;

	UserInfoMessageListener(UserInfomationView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		JSONObject info = value instanceof JSONObject ? ((JSONObject) value).optJSONObject("info") : null;
		JSONObject sbj = info == null ? null : info.optJSONObject("sbj");
		if (sbj != null && sbj.optString("id").equals(view.userId)) {
			view.bindData(sbj);
		} else {
			view.updateFollowState();
		}
	}
}
