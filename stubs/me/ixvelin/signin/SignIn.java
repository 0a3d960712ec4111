// Stand-in for the sign-in service of the app's login page: sign-in services are not rebuilt. It asks the
// stand-in API server's user.login with the name and password, and answers the user's id and token.
package me.ixvelin.signin;

import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

public final class SignIn {

	/** Hears how a sign-in ended; on the main thread. */
	public interface Listener {
		void onSignedIn(String uid, String token);

		void onFailed(String message);
	}

	private SignIn() {
	}

	public static void signIn(String name, String password, final Listener listener) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("password", password);
		NetworkManager.getInstance().request(ApiMethod.user_login, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				String uid = json.optString("uid");
				String token = json.optString("token");
				if (uid.isEmpty() || token.isEmpty()) {
					listener.onFailed("用户名或密码错误");
				} else {
					listener.onSignedIn(uid, token);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				listener.onFailed(message);
			}
		});
	}
}
