/*
 * Shows a member row with a round avatar, name, up to two label lines and a follow button that
 * reflects and toggles follow state. bind resolves the member id, sets the follow state, fills the
 * text and loads the avatar; a MemberDataObserver is registered with the EventBus under 2 on first
 * bind and on attach, and unregistered on detach. With a network connection, clicking the follow
 * button toggles following through FavoriteManager, and clicking anywhere else opens the member
 * page.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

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
import me.ixvelin.android.IxvelinMe.ui.toast.ToastHelper;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ViewParamFactory;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.ViewManager;
import me.ixvelin.framework.ui.view.param.ViewParam;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCell extends RelativeLayout implements View.OnClickListener, Cell {

	private ImageView image;
	private Button followButton;
	private String imageUrl;
	private TextView title;
	private LinearLayout buttonLayout;
	private JSONObject data;
	/**
	 * Created on the first bind and kept so the same instance can be registered and unregistered.
	 */
	private MessageListener dataObserver;
	/**
	 * Resolved in bind and read by refreshFollowState and onClick.
	 */
	String memberId;

	public MemberCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	final void refreshFollowState() {
		final FavoriteManager manager = FavoriteManager.getInstance();
		final LoginManager lm = LoginManager.getInstance();
		// The follow button is hidden on the logged-in user's own row; memberId must be non-null
		// here.
		if(lm.isLoggedIn()&&this.memberId.equals(lm.getUserId())){
			this.followButton.setVisibility(View.INVISIBLE);
		}else{
			this.followButton.setVisibility(View.VISIBLE);
		}
		// Text and selected state both follow FavoriteManager's current answer.
		if (manager.isFollowing(this.memberId)) {
			this.followButton.setText("取消关注");
			this.followButton.setSelected(true);

		} else {
			this.followButton.setText("关注");
			this.followButton.setSelected(false);

		}
	}

	@Override
	public final void bind(final int position, final CellData cellData) {
		if (this.dataObserver == null) {
			this.dataObserver = new MemberDataObserver(this);
			EventBus.getInstance().register(2, this.dataObserver);
		}

		final JSONObject data = (JSONObject) cellData.data;
		this.data = data;
		final JSONObject fav = data.optJSONObject("fav");
		String memberId = data.optString("id");
		// When "id" is empty the id parameter of the fav entry's "next" URL is used; with no fav
		// object the id stays empty.
		if (StringUtil.isEmpty(memberId)) {

			if (fav != null) {
				final String url = fav.optString("next");
				memberId = (String) RequestParams.create(url).get("id");
			}
		}
		this.memberId = memberId;
		this.refreshFollowState();
		final String titleText = data.optString("name");
		this.title.setText(titleText);
		final JSONArray btns = data.optJSONArray("btn");
		// At most two label lines are filled; the data must contain a "btn" array, and children
		// beyond its length keep their previous text.
		final int len = Math.min(2, btns.length());
		for (int i = 0; i < len; i++) {
			final JSONObject btn = btns.optJSONObject(i);
			final TextView textView = (TextView) this.buttonLayout.getChildAt(i);
			textView.setText(btn.optString("title")+":"+btn.optString("cont"));
		}
		final JSONObject icon = data.optJSONObject("icon");
		// The data must contain an "icon" object.
		final String url = icon.optString("url");
		ImageLoaderHolder.init();
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		ImageRequest request = new ImageRequest(url);
		request.setCircle();
		loader.display(request, this.image);
		this.imageUrl = url;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getInstance().register(2, this.dataObserver); // a recycled row hears follows again
	}

	@Override
	public void onClick(final View v) {
		final Context context = BaseAndroidApplication.getInstance();
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastHelper.toastOnError();
			return;
		}
		if (this.data != null) {
			// The follow button's id selects the toggle; any other view, including the cell
			// itself, opens the member page.
			switch (v.getId()) {
			case R.id.button:
				final FavoriteManager m = FavoriteManager.getInstance();
				if (m.isFollowing(this.memberId)) {
					m.unfollow(this.memberId);
				} else {
					m.follow(this.memberId);
				}
				break;
			default:
				final String url = this.data.optString("next");
				ViewParam request = ViewParamFactory.createMemberParam(url, this.title.getText().toString());
				ViewManager.getInstance().open(request);
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering on detach stops the bus from delivering events to a row that is off
		// screen.
		EventBus.getInstance().unregister(this.dataObserver);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.image = (ImageView) this.findViewById(R.id.image);
		this.followButton = (Button) this.findViewById(R.id.button);
		this.title = (TextView) this.findViewById(R.id.title);
		this.buttonLayout = (LinearLayout) this.findViewById(R.id.layout);
		this.setOnClickListener(this);
		this.followButton.setOnClickListener(this);
	}

}
