/*
 * A list row showing a user's name, circular avatar, up to two counters and a follow button, all
 * filled from a JSON object by bind. Child views are looked up in onFinishInflate, so bind and the
 * click handler need inflation to have finished first. bind creates one listener per row and
 * registers it on the event bus under channel 2. Attaching to the window registers it again, and
 * detaching unregisters it. Follow state is read from and changed through the shared
 * FavoriteManager, and refreshFollowState redraws the button from it.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCell extends RelativeLayout implements Cell,
		View.OnClickListener {
	private ImageView avatarView;
	private Button actionButton;
	private TextView titleView;

	private String avatarUrl;
	/**
	 * Set by bind, from the JSON id or else the follow link. Both the follow button state and its
	 * click key on it.
	 */
	String userId;
	/**
	 * Last bound JSON. It stays null until bind runs, and onClick ignores every click until then.
	 */
	private JSONObject data;
	private LinearLayout actionLayout;
	private MessageListener observer;

	public UserCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatarView = (ImageView) findViewById(R.id.image);
		actionButton = (Button) findViewById(R.id.button);
		titleView = (TextView) findViewById(R.id.title);
		actionLayout = (LinearLayout) findViewById(R.id.layout);

		// The row and the button share this one listener, and onClick tells them apart by view id.
		setOnClickListener(this);
		
		actionButton.setOnClickListener(this);
	}

	final void refreshFollowState() {
		final FavoriteManager fav = FavoriteManager.getInstance();
		// Hides the button on the logged-in user's own row. INVISIBLE keeps its space, so the row
		// layout does not shift.
		if (LoginManager.getInstance().isLoggedIn()&&userId.equals(LoginManager.getInstance().getUserId())) {
			actionButton.setVisibility(View.INVISIBLE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
		}
		// The selected state marks a followed user and is paired with the unfollow label.
		if (fav.isFollowing(userId)) {
			actionButton.setText("取消关注");
			actionButton.setSelected(true);
		} else {
			actionButton.setText("关注");
			actionButton.setSelected(false);
		}

	}

	@Override
	public void bind(int position, CellData data) {
		// Created only once per row, so rebinding a recycled row does not add a second listener.
		if (observer == null) {
			observer = new UserCellCallback(this);
			EventBus.getInstance().register(2, observer);
		}
		JSONObject json = (JSONObject) data.data;
		titleView.setText(json.optString("name"));
		final String avatar = json.optJSONObject("icon").optString("url");
		String id = json.optString("id");
		final JSONObject fav=json.optJSONObject("fav");
		// without an id, take it from the follow link
		if(StringUtil.isEmpty(id)&&fav!=null){
		RequestParams request = RequestParams.create(fav.optString("next"));
		id=(String) request.get("id");
		}
		userId = id;
		titleView.setText(json.optString("name"));
		final JSONArray btnData = json.optJSONArray("btn");
		if (btnData != null) {
			// At most two counter views are filled. For example, three btn entries fill children 0
			// and 1 and ignore the third.
			int count = Math.min(2, btnData.length());

			for (int i = 0; i < count; i++) {

				final JSONObject btnJson = btnData.optJSONObject(i);
				final TextView btn = (TextView) actionLayout.getChildAt(i);
				// A missing or non-numeric cont value leaves c at 0, so the counter shows the
				// title followed by :0 instead of failing the bind.
				int c = 0;
				try {
					c = Integer.valueOf(btnJson.optString("cont"));
				} catch (Exception e) {
				}
				btn.setText(btnJson.optString("title") + ":" + c);

			}

		}

		// Must run after userId is assigned, since it reads it.
		refreshFollowState();

		ImageLoaderHolder.init();
		final ImageLoader loader = ImageLoaderHolder.getImageLoader();
		final ImageRequest imageRequest = new ImageRequest(avatar);
		imageRequest.setCircle();
		loader.display(imageRequest, avatarView);

		this.avatarUrl = avatar;
		this.data = json;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getInstance().register(2, observer); // a recycled row hears follows again
	}

	@Override
	public void onClick(View v) {
		// Both click paths need the network, so they stop at an error toast when it is
		// unavailable.
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNetworkError();
		} else {

			if (data != null) {
				switch (v.getId()) {
				case R.id.button:
					final FavoriteManager fav = FavoriteManager.getInstance();
					// Toggles the follow state in FavoriteManager. This handler does not update
					// the button itself.
					if (fav.isFollowing(userId)) {
						fav.unfollow(userId);
					} else {
						fav.follow(userId);
					}
					break;

				default:
					// Any other click, meaning the row itself, opens the user's page from the JSON
					// next link, titled with the displayed name.
					final PageRequest request = ActionFactory.userPage(
							data.optString("next"), titleView.getText()
									.toString());
					PageNavigator.getInstance().open(request);
					break;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Null when the row was never bound.
		if (observer != null) {
			EventBus.getInstance().unregister(observer);
		}
	}

}
