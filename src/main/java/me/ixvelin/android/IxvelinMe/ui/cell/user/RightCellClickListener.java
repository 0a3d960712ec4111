/*
 * Opens the users list behind a header count. The clicked view's tag is a JSON object whose "next"
 * link opens a users page. That page's title is the header's title text, a joining character and
 * the object's "title".
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.view.View;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

/** A count of the header (fans, follows): opens its list of users. */
final class RightCellClickListener implements View.OnClickListener {
	private final UserInfomationView view;

	RightCellClickListener(UserInfomationView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		JSONObject obj = (JSONObject) v.getTag();
		String next = obj.optString("next");
		// A count with no link does nothing on click.
		if (!StringUtil.isEmpty(next)) {
			PageNavigator.getInstance().open(ActionFactory.usersPage(next, view.titleView.getText() + "的" + obj.optString("title")));
		}
	}
}
