package me.ixvelin.android.IxvelinMe.activity;

import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The version check's answer ({version, url, txt}), kept by the splash screen. */
final class VersionCallback implements ResponseCallback {
	private final SplashActivity activity;

	VersionCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		activity.versionInfo = json;
		activity.updateUrl = json.optString("url");
	}

	@Override
	public void onFailure(int code, String message) {
	}
}
