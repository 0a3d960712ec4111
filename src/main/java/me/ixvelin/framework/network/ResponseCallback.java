package me.ixvelin.framework.network;

import org.json.JSONObject;

public interface ResponseCallback {

	/** The parsed answer, on the main thread (from the network, or the cached copy when the network fails). */
	void onSuccess(JSONObject json);

	/** No answer: the network is off, the server failed or the answer was not JSON, and nothing was cached. */
	void onFailure(int code, String message);
}
