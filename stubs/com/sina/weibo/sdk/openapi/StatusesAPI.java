// Stand-in for the Sina Weibo SDK's status API (com.sina.weibo.sdk.openapi.StatusesAPI): no Weibo server
// is reached; a status posted with a valid token is logged and answered as the server would, with the
// status's text, and one without is refused.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onWeiboException(new WeiboException("invalid access token"));
			return;
		}
		Log.i("Weibo", "status: " + content);
		try {
			listener.onComplete(new JSONObject().put("text", content).toString());
		} catch (Exception e) {
			listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
		}
	}
}
