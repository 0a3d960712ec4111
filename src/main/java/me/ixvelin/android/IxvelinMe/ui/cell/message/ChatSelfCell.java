/*
 * Shows one message sent by the local user, with a circular avatar and a status line that reads as
 * sending while MessageSendTracker still reports the message in flight. The message is matched in
 * the tracker by its "uid" and "time" values. Unlike the opposite-side cell, setUser stores the
 * passed object itself as the icon, so that object must carry the "url" key directly.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.message.MessageSendTracker;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class ChatSelfCell extends RelativeLayout implements ChatItem, Cell {

	private TextView text;
	private ImageView avatar;
	@SuppressWarnings("unused")
	private String iconUrl;
	private TextView status;
	private JSONObject message;
	private JSONObject icon;

	public ChatSelfCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData cellData) {
		message = (JSONObject) cellData.data;

		String uid = message.optString("uid");
		// A message with no "time" is looked up with timestamp 0.
		long timeStamp = message.optLong("time", 0);

		text.setText(message.optString("cont"));
		if (this.icon != null) {
			String newUrl = icon.optString("url");

			ImageLoaderHolder.init();
			ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
			ImageRequest imageRequest = new ImageRequest(newUrl);
			imageRequest.setCircle();
			imageLoader.display(imageRequest, this.avatar);

			iconUrl = newUrl;
		}

		// The status is recomputed on every bind, so a rebind after sending finishes hides it.
		if (MessageSendTracker.getInstance().isSending(uid, timeStamp)) {
			this.status.setVisibility(View.VISIBLE);
			this.status.setText("发送中..");
		} else {
			// INVISIBLE rather than GONE keeps the status line's space, so the layout does not
			// change size when sending finishes.
			this.status.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public final void setUser(JSONObject js) {
		// The object is used as the icon as-is; bind reads its "url" key.
		this.icon = js;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatar = (ImageView) findViewById(R.id.image);
		text = (TextView) findViewById(R.id.title);
		status = (TextView) findViewById(R.id.subtitle);
	}

}
