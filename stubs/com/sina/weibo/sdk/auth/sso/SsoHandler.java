// Stand-in for the Sina Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler): there is no
// Weibo client nor Weibo server here, so authorize() answers at once with a local token; an activity
// result that carries authorization values (the Weibo client's answer) is handed to the listener too.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Bundle values = new Bundle();
		values.putString("access_token", "standin-" + authInfo.getAppKey());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
