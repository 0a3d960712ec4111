/*
 * A lazily created singleton whose constructor restores the user id and token from preferences and
 * gives the token to ApiConfig. login stores both in memory and in preferences, tells the widget,
 * loads the user's info and replaces page 3 with the user page. refreshUserInfo, which
 * loadUserInfo calls with no callback, requests self_get only when logged in.
 */
package me.ixvelin.android.IxvelinMe.manager.account;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.user.login.LoginView;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.LoginWidget;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

/** Who is logged in: kept across starts, sent with every request, and the login page for the rest. */
public class LoginManager {
	private static LoginManager instance;
	private String userId;
	private LoginWidget widget;

	private LoginManager() {
		// Missing preferences give empty strings, which isLoggedIn reads as logged out.
		userId = GuideUtil.getString("Login_user_id", "");
		ApiConfig.setToken(GuideUtil.getString("Login_token", ""));
	}

	/**
	 * Synchronized so two threads asking at the same moment cannot create two instances.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		// Both the token and the id must be non-empty; either one empty means logged out.
		return !StringUtil.isEmpty(ApiConfig.token) && !StringUtil.isEmpty(userId);
	}

	public String getUserId() {
		return userId;
	}

	public void setWidget(LoginWidget widget) {
		this.widget = widget;
	}

	/** Opens the login page. */
	public void showLogin() {
		PageNavigator.getInstance().open(new PageRequest(LoginView.class.getName()));
	}

	/** A sign-in answered with the user's token: keeps it, and the "me" tab becomes the user's page. */
	public void login(String uid, String token) {
		userId = uid;
		ApiConfig.setToken(token);
		GuideUtil.putString("Login_user_id", uid);
		GuideUtil.putString("Login_token", token);
		// The widget is optional; when none is set, only the stored state changes.
		if (widget != null) {
			widget.onLoginChanged(true);
		}
		loadUserInfo();
		PageNavigator.getInstance().setPage(3, ActionFactory.createUserPage());
	}

	/** Loads the logged-in user's info, kept for the pages that show it. */
	public void loadUserInfo() {
		refreshUserInfo(null);
	}

	public void refreshUserInfo(final ResponseCallback callback) {
		// When logged out, nothing is requested and the callback is never called.
		if (!isLoggedIn()) {
			return;
		}
		NetworkManager.getInstance().request(ApiMethod.self_get, new RequestParams(), new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				// Only answers with an "info" object are saved and posted as EventBus type 2. The
				// callback, when given, still gets every answer.
				if (json.optJSONObject("info") != null) {
					GuideUtil.putString("UserInfo_Save_key", json.toString());
					EventBus.post(2, json, LoginManager.this);
				}
				if (callback != null) {
					callback.onSuccess(json);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (callback != null) {
					callback.onFailure(code, message);
				}
			}
		});
	}
}
