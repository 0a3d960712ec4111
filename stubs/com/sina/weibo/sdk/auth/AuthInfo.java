// Stand-in for the Sina Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo): Weibo is not
// reached from here; it keeps the app key that the stand-in token and posts carry.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
