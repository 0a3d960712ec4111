package me.ixvelin.android.IxvelinMe.app;

import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/** The application's version check: it only asks; the splash screen keeps the answer. */
final class VersionCallback implements ResponseCallback {

	VersionCallback(IxvelinApplication application) {
	}

	@Override
	public void onSuccess(JSONObject json) {
	}

	@Override
	public void onFailure(int code, String message) {
	}
}
