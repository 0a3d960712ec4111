/*
 * Shows one private-message conversation row (sender avatar, name, timestamp and text) and opens
 * the chat with that sender when tapped. bind keeps the whole entry in data for onClick. It also
 * remembers the last avatar URL, so rebinding the same sender skips reloading the image. A tap
 * needs the network and a logged-in account; otherwise a toast or the login prompt appears
 * instead.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class PrivateMessageCell extends RelativeLayout implements
		View.OnClickListener, Cell {

	private TextView content;
	private JSONObject data;
	private ImageView avatar;
	private TextView title;
	private TextView subtitle;
	@SuppressWarnings("unused")
	private String iconUrl = "";

	public PrivateMessageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData cellData) {
		JSONObject messageItem = (JSONObject) cellData.data;
		// user and its icon are dereferenced without null checks, so each entry must contain both.
		final JSONObject user = messageItem.optJSONObject("user");
		this.data = messageItem;
		final JSONObject userIcon = user.optJSONObject("icon");
		final String iconUrl = userIcon.optString("url");
		final String name = user.optString("name");
		String time = messageItem.optString("ts");

		String simpleText = messageItem.optString("cont");

		this.title.setText(name);
		this.subtitle.setText(time);
		this.content.setText(simpleText);
		// Example: binding the same sender twice in a row loads the avatar once, while a different
		// URL loads and replaces the remembered one. An empty URL matches the initial value and
		// loads nothing.
		if (!this.iconUrl.equals(iconUrl)) {
			ImageLoaderHolder.init();
			ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
			ImageRequest imageRequest = new ImageRequest(iconUrl);
			imageRequest.setCircle();
			imageLoader.display(imageRequest, this.avatar);
			this.iconUrl = iconUrl;
		}
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();
			return;
		} else {
			if (this.data != null) {
				boolean logged = LoginManager.getInstance().isLoggedIn();
				// When logged out, the tap only shows the login prompt and opens no page.
				if (!logged) {
					LoginManager.getInstance().showLogin();
				} else {
					String next = this.data.optString("next");
					// The conversation id is the id parameter of the entry's next link.
					String tid = (String) RequestParams.create(next).get("id");
					JSONObject userObj = this.data.optJSONObject("user");
					String name = userObj.optString("name");

					// The chat page receives the id, the full user object, the original link and
					// the sender's name.
					PageRequest request = ActionFactory.createChatRequest(tid, this.data
							.optJSONObject("user"), next, name);
					PageNavigator.getInstance().open(request);
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The whole row is the tap target, and onClick reads only the stored data, not the tapped
		// view.
		this.setOnClickListener(this);
		this.avatar = (ImageView) findViewById(R.id.image);
		this.title = (TextView) findViewById(R.id.title);
		this.subtitle = (TextView) findViewById(R.id.subtitle);
		this.content = (TextView) findViewById(R.id.content);
	}

}
