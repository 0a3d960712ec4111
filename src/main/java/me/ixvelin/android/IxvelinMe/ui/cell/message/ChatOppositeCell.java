/*
 * Shows one chat message from the other participant: the text comes from the message's "cont"
 * field, the avatar is a circular image loaded from the sender's icon URL, and tapping the avatar
 * opens that sender's user page. Views are looked up in onFinishInflate, which must run before
 * bind. setUser has to be called before bind for the avatar to load, because bind only requests an
 * image when an icon object has been stored. The click handler reads the user object stored by
 * setUser.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class ChatOppositeCell extends LinearLayout implements
		View.OnClickListener, ChatItem, Cell {
	
	private TextView text;
	private ImageView avatar;
	private JSONObject icon;
	private JSONObject message;
	@SuppressWarnings("unused")
	private String iconUrl;
	private JSONObject user;

	public ChatOppositeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData cellData) {
		// The cell data must hold a JSONObject, otherwise this cast throws; a missing "cont" key
		// shows an empty string.
		message = (JSONObject) cellData.data;
		text.setText(message.optString("cont"));
		// With no icon stored, the avatar keeps whatever image it already had, which on a reused
		// cell can be another message's image.
		if (this.icon != null) {
			String newUrl = icon.optString("url");
			// The shared loader is set up first, so getImageLoader below returns a ready instance.
			ImageLoaderHolder.init();
			ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
			ImageRequest imageRequest = new ImageRequest(newUrl);
			imageRequest.setCircle();
			imageLoader.display(imageRequest, this.avatar);
			iconUrl = newUrl;
		}
	}

	@Override
	public final void setUser(JSONObject js) {
		// A user object without an "icon" object leaves icon null, so bind skips loading the
		// avatar.
		this.icon = js.optJSONObject("icon");
		this.user = js;
	}

	@Override
	public void onClick(View v) {
		String name = user.optString("name");
		String id = user.optString("id");
		String next = user.optString("next");
		// With "next" empty the page URL is built from the API base, for id "42" giving the base
		// followed by "method=", the user_get method name and "&id=42".
		if (StringUtil.isEmpty(next)) {
			StringBuilder builder = new StringBuilder();
			builder.append(AppConfig.apiUrl);
			builder.append("method=").append(
					ApiMethod.user_get.toString());
			builder.append("&id=").append(id);
			next = builder.toString();
		}
		PageRequest request = ActionFactory.userPage(next, name);
		PageNavigator.getInstance().open(request);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatar = (ImageView) findViewById(R.id.image);
		text = (TextView) findViewById(R.id.title);
		// Only the avatar opens the user page; taps on the message text are not handled here.
		avatar.setOnClickListener(this);
	}

}
