package me.ixvelin.android.IxvelinMe.ui.view.user;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** The user's page came: its header is shown, and its first images wait for the first tab. */
final class UserPageCallback extends BasePagerView.PageHandler {

	UserPageCallback(UserView view) {
		super(view, 0);
	}

	@Override
	public void onSuccess(JSONObject json) {
		((UserView) view).cachedTabInfo = json;
		super.onSuccess(json);
	}
}
