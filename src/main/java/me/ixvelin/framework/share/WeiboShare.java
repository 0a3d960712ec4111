/*
 * Posts a share's text and link as a Weibo status, first running single sign-on when no valid
 * token is held. share stores the activity and params in fields, then either posts at once or
 * starts sign-on, and the sign-on answer in onComplete(Bundle) posts next. The status request
 * answers on the same instance, through onComplete(String) or onWeiboException. Every callback
 * reads the stored fields, so they belong to the latest share.
 */
package me.ixvelin.framework.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import me.ixvelin.framework.share.model.ShareParams;

/** Shares to Sina Weibo: authorizes once (single sign-on), then posts the text and link as a status. */
public class WeiboShare implements WeiboAuthListener, RequestListener {
	private static final String APP_KEY = "ixvelin";
	private static final String REDIRECT_URL = "topitme://weibo";
	private static final String SCOPE = "all";
	private SsoHandler authHandler;
	/**
	 * Null until the first sign-on completes; kept on this shared instance, so later shares post
	 * without signing on.
	 */
	private Oauth2AccessToken accessToken;
	private Activity activity;
	private ShareParams params;

	/** The sign-on under way, which the activity's results go to; null before the first share. */
	public SsoHandler getAuthHandler() {
		return authHandler;
	}

	void share(Activity activity, ShareParams params) {
		this.activity = activity;
		this.params = params;
		// Checking isSessionValid as well as null sends an expired token back through sign-on
		// instead of posting with it.
		if (accessToken != null && accessToken.isSessionValid()) {
			post();
			return;
		}
		// Each sign-on gets a new handler, which replaces the one getAuthHandler returns.
		authHandler = new SsoHandler(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
		authHandler.authorize(this);
	}

	private void post() {
		new StatusesAPI(activity, APP_KEY, accessToken).update(ShareManager.message(params), null, null, this);
	}

	@Override
	public void onComplete(Bundle values) {
		// The parsed token is kept even when invalid; the next share then fails isSessionValid and
		// signs on again.
		accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (accessToken.isSessionValid()) {
			post();
		} else {
			Toast.makeText(activity, "微博授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A cancelled sign-on shows nothing and records nothing.
	 */
	@Override
	public void onCancel() {
	}

	/**
	 * The answer of the status post from post(); only here is a Weibo share recorded.
	 */
	@Override
	public void onComplete(String response) {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		ShareManager.record(activity, "新浪微博", params);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}
}
