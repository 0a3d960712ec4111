package me.ixvelin.android.IxvelinMe.manager.notice;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.view.tab.MainTabBar;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The private messages count the messages tab shows: the count ("cont") of the private messages
 * entry of uranus.msgs.get. Keeps it for the tab bars that come later (MainTabBar.pendingTag) and posts
 * it as EventBus type 11 (the badge text), or type 12 when there is none.
 */
public class NoticeManager {
	private static final NoticeManager instance = new NoticeManager();

	public static NoticeManager getInstance() {
		return instance;
	}

	public void refresh() {
		if (!LoginManager.getInstance().isLoggedIn()) {
			EventBus.post(12, null, this);
			return;
		}
		NetworkManager.getInstance().request(ApiMethod.uranus_msgs_get, new RequestParams(), new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				int count = 0;
				JSONArray items = json.optJSONArray("item");
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					if (item != null && item.optString("next").contains("pms.get")) {
						count = item.optInt("cont");
					}
				}
				MainTabBar.pendingTag = count > 0 ? String.valueOf(count) : null;
				if (count > 0) {
					EventBus.post(11, String.valueOf(count), NoticeManager.this);
				} else {
					EventBus.post(12, null, NoticeManager.this);
				}
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
}
