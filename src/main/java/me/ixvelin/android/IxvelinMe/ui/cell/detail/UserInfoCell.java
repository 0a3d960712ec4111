/*
 * Shows the uploader header for one item and lets the user favourite or unfavourite it.
 * onFinishInflate must run first, because it looks up the child views and builds the pulsing
 * animator that the other methods use. bind fills the avatar, name, upload time, favourite count
 * and source from the item JSON, and keeps that JSON and its user object for onClick. Tapping the
 * avatar opens the user page. Tapping the button sends an add or remove to FavoriteManager,
 * disables the button and starts the pulse, which updateFavorite or a detach stops. A listener for
 * EventBus event 6 is registered on first bind and on attach, and removed on detach.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class UserInfoCell extends RelativeLayout implements android.view.View.OnClickListener, Cell {

	private ImageView avatar;
	private TextView nameText;
	private TextView timeText;
	private TextView countText;
	private ImageButton favButton;
	private TextView sourceText;

	/**
	 * Loops the button's shrink-and-grow pulse while a favourite request is pending; it is built
	 * once in onFinishInflate.
	 */
	private AnimatorSet animatorSet;
	
	/**
	 * Last bound item; onClick reads its "id" and "fav.faved" to choose between adding and
	 * removing the favourite.
	 */
	JSONObject itemJson;
	
	/**
	 * Created on first bind and kept for the cell's lifetime, so the same instance is registered
	 * and unregistered.
	 */
	private MessageListener refreshListener;

	public UserInfoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passed unchanged, together with fromSource, to FavoriteManager on every add or remove; it is
	 * read only in onClick, so setting it before a tap is enough.
	 */
	String fromPage;
	private String fromSource;
	/**
	 * The "user" object of the last bound item; its "next" and "name" build the user page request.
	 */
	private JSONObject userInfo;

	@Override
	public void bind(int index, CellData data) {

		// Cells are rebound many times, so this null check keeps bind from creating and
		// registering a new listener on each pass.
		if(refreshListener == null){
			refreshListener =new FavStateListener(this);
			try {
				EventBus.getInstance().register(6, refreshListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Object itemData = data.data;
		Logger.debug("UserInfo", ">" + itemData);
		// data.data must be a JSONObject holding a "user" object that has an "icon" object; if
		// either is missing, optJSONObject returns null and the calls below throw
		// NullPointerException.
		JSONObject json = (JSONObject) itemData;

		JSONObject userJson = json.optJSONObject("user");
		String userName = userJson.optString("name");
		nameText.setText(userName);

		String avatarUrl = userJson.optJSONObject("icon").optString("url");
		userInfo = userJson;
		itemJson = json;
		int favCountValue = 0;
		JSONObject favJson = json.optJSONObject("fav");
		try{
			// A missing "fav" object (NullPointerException) and a non-numeric "num"
			// (NumberFormatException) are both swallowed and leave the count at 0; for example
			// "num":"12" shows 12, while "num":"" falls through to the placeholder.
			favCountValue = Integer.parseInt(favJson.optString("num"));
		}catch(Exception e){

		}
		// Zero, negative or unreadable counts show fixed placeholder text instead of a number.
		if(favCountValue>0){
			countText.setText(favCountValue+"");
		}else{
			countText.setText("没有");
		}

		String source = "";
		// The source name comes from "src.name" and falls back to the top-level "source";
		// optString gives "" for a missing key, so the empty check catches both absent and blank
		// values.
		JSONObject src = json.optJSONObject("src");
		if(src!=null){
			source = src.optString("name");
		}
		if(StringUtil.isEmpty(source)){
			source = json.optString("source");
		}
		String timeStr = json.optString("ts");
		// "ts" is shown as given with a fixed suffix; no date parsing happens here.
		timeText.setText(timeStr+"上传");
		// Only a non-empty source gets the bracketed prefix, so an item without a source leaves
		// the label blank.
		if(!StringUtil.isEmpty(source)){
			source = "(来自"+source+")";
		}
		sourceText.setText(source);

		//set favorite state
		updateFavorite(favJson != null && favJson.optBoolean("faved"));


		// init is called before getImageLoader on every bind; setCircle crops the avatar round.
		ImageLoaderHolder.init();
		ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
		ImageRequest request = new ImageRequest(avatarUrl);
		request.setCircle();
		imageLoader.display(request,avatar);
		imageUrl = avatarUrl;

	}

	private String imageUrl;
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
		
	}
	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	@Override
	public void onClick(View v) {
		// This check runs before the switch, so offline neither the avatar nor the button does
		// anything beyond the toast.
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNoNetwork();
			return;
		}
		switch (v.getId()) {
		case R.id.image:
			if(userInfo!=null){
				String nextUrl = userInfo.optString("next");
				String title = userInfo.optString("name");
				PageRequest pageRequest = ActionFactory.userPage(nextUrl, title);
				PageNavigator.getInstance().open(pageRequest);
			}
			break;
		case R.id.button:
			if(itemJson!=null){
				
				// A logged-out user sees the login screen, nothing is sent, and the button stays
				// enabled.
				if(!LoginManager.getInstance().isLoggedIn()){
					LoginManager.getInstance().showLogin();
					return;
				}
				if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
					ToastUtil.showNoNetwork();
					return;
				}

				// The action is chosen from the stored JSON at tap time, not from the button's
				// selected state.
				JSONObject favJson = itemJson.optJSONObject("fav");
				String id = itemJson.optString("id");
				boolean isFavorited = favJson != null && favJson.optBoolean("faved");
				Logger.info("fim", ">>>"+isFavorited);
				FavoriteManager favMgr = FavoriteManager.getInstance();
				if(isFavorited){
					favMgr.removeFavorite(id, fromPage,fromSource);
				}else{
					favMgr.addFavorite(id, fromPage,fromSource);
				}

				//FavUnfav button disabled, while sending request.
				favButton.setEnabled(false);

				// The animator repeats without end, so it keeps pulsing until updateFavorite or
				// onDetachedFromWindow cancels it; meanwhile the disabled button blocks a second
				// request.
				animatorSet.start();
			}
			break;
		}

	}

	/**
	 * Re-enables the button that onClick disabled and sets its selected state from the flag.
	 * cancel leaves the scale wherever the pulse stopped, for example 0.82, so both scales are
	 * forced back to 1 afterwards.
	 */
	private void updateFavorite(boolean isFaved) {
		Logger.info("fim", ">>>"+isFaved);
		favButton.setEnabled(true);
		if(isFaved){
			favButton.setSelected(true);
		}else{
			favButton.setSelected(false);
		}

		animatorSet.cancel();
		ViewHelper.setScaleX(favButton, 1);
		ViewHelper.setScaleY(favButton, 1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register(6, refreshListener); // a list header back on screen hears favourites again
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			EventBus.getInstance().unregister(refreshListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops the pulse so it does not keep animating a view that is off screen.
		animatorSet.cancel();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are found by id: image is the avatar, button the favourite toggle, title the
		// name, subtitle the time, count the favourite count and content the source label.
		avatar = (ImageView) findViewById(R.id.image);
		avatar.setOnClickListener(this);

		favButton = (ImageButton) findViewById(R.id.button);
		favButton.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.title);
		timeText = (TextView) findViewById(R.id.subtitle);
		countText = (TextView) findViewById(R.id.count);
		sourceText = (TextView) findViewById(R.id.content);

		animatorSet = new AnimatorSet();

		// Each animator runs from 1 to 0.75 in 500 ms and then reverses, so one shrink-and-grow
		// cycle takes 1000 ms; playTogether keeps X and Y in step.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(favButton, "scaleX", 1F, 0.75F);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(favButton, "scaleY", 1F, 0.75F);

		scaleXAnimator.setDuration(500);
		scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE); scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
		scaleYAnimator.setDuration(500);
		scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE); scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
	}


}
