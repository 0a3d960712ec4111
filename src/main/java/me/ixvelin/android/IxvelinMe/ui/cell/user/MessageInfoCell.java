/*
 * Shows one message row: sender name, timestamp, message text and a circular avatar, all read from
 * the JSON object in the bound cell data. bind fills the views found in onFinishInflate and keeps
 * the sender object, which a later avatar tap uses to open the sender's page when the network is
 * reachable; any failure while reading the JSON hides the row.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class MessageInfoCell extends RelativeLayout implements View.OnClickListener,Cell{
	private TextView titleView;
	private TextView timeView;
	private ImageView imageView;
	private TextView contentView;
	private String iconUrl;
	private JSONObject user;
	public final JSONObject getUser() {
		return user;
	}

	public MessageInfoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView=(ImageView) findViewById(R.id.image);
		titleView=(TextView) findViewById(R.id.title);
		timeView=(TextView) findViewById(R.id.subtitle);
		contentView=(TextView) findViewById(R.id.content);
		
		// Only the avatar takes clicks; taps elsewhere on the row are not handled here.
		imageView.setOnClickListener(this);

	}
	@Override
	public final void bind(int position, CellData data) {
		
		try {
			// A failed cast, a missing "user" object or a missing "icon" object (optJSONObject
			// returns null, so the next call throws) all end in the catch and hide the row, while
			// fields set before the throw, such as user and the title, keep their new values.
			JSONObject json=(JSONObject) data.data;
			//user
			JSONObject fromUser = json.optJSONObject("user");
			user=fromUser;
			titleView.setText(fromUser.optString("name"));
			
			timeView.setText(json.optString("ts"));
			//content
			contentView.setText(json.optString("cont"));
			//icon
			final String iconUrl=fromUser.optJSONObject("icon").optString("url");
			ImageLoaderHolder.init();
			final ImageLoader loader = ImageLoaderHolder.getImageLoader();
			final ImageRequest request = new ImageRequest(iconUrl);
			request.setCircle();
			loader.display(request, imageView);
			
			this.iconUrl=iconUrl;
			
			setVisibility(View.VISIBLE);
		} catch (Exception e) {
			setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public boolean hasFocusable() {
		// Reports no focusable content even though the avatar takes clicks, so a containing list
		// still handles taps on the row itself.
		return false;
	}
	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNetworkError();
		}else{
			if(user!=null){
				final PageRequest request = ActionFactory.userPage(user.optString("next"), titleView.getText().toString());
				PageNavigator.getInstance().open(request);
			}
		}
	}
}
