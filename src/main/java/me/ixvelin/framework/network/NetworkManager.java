/*
 * Runs API calls on a pool of three threads and hands each answer to its callback on the main
 * thread. send builds the URL with buildUrl, fetch gets the body over HttpURLConnection, and the
 * text is parsed as JSON. On a refresh request the answer is also stored in the database. When no
 * answer came and useCache is set, the stored copy is read instead. The cache key is the URL
 * without the token, so a stored answer is found again whatever the token.
 */
package me.ixvelin.framework.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.dao.UrlRequestCache;
import me.ixvelin.framework.dao.UrlRequestDao;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

public class NetworkManager {

	private static final NetworkManager instance = new NetworkManager();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static NetworkManager getInstance() {
		return instance;
	}

	/** Requests method (or, when null, the method that params carry) and hands the answer to callback on the main thread. */
	public void request(ApiMethod method, RequestParams params, ResponseCallback callback) {
		send(method, params, null, callback);
	}

	/** The same with a body posted to the server (an uploaded image). */
	public void upload(ApiMethod method, RequestParams params, byte[] body, ResponseCallback callback) {
		send(method, params, body, callback);
	}

	private void send(ApiMethod method, final RequestParams params, final byte[] body, final ResponseCallback callback) {
		// buildUrl leaves the token out, so key stays the same across logins; only url carries the
		// token.
		final String key = buildUrl(method, params);
		final String url = StringUtil.isEmpty(ApiConfig.token) ? key : key + "&token=" + RequestParams.encode(ApiConfig.token);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				// This message stays when the network check fails. An exception replaces it with
				// the exception's own message, which String.valueOf turns into "null" when the
				// exception has none.
				String error = "网络不可用";
				if (NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getContext())) {
					try {
						json = new JSONObject(fetch(url, body));
						if (params.refresh) {
							saveCache(key, json.toString());
						}
					} catch (Exception e) {
						Logger.warn("Network", url + " >> " + e);
						error = String.valueOf(e.getMessage());
					}
				}
				// Reached both when the network is off and when the fetch or the parsing failed.
				if (json == null && params.useCache) {
					json = readCache(key);
				}
				deliver(callback, json, error);
			}
		});
	}

	private void deliver(final ResponseCallback callback, final JSONObject json, final String error) {
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (json != null) {
					callback.onSuccess(json);
				} else {
					// The code is always -1, so only the message tells the cases apart.
					callback.onFailure(-1, error);
				}
			}
		});
	}

	static String buildUrl(ApiMethod method, RequestParams params) {
		StringBuilder builder = new StringBuilder(AppConfig.apiUrl);
		Object wire = method != null ? method.toString() : params.get("method");
		builder.append("method=").append(RequestParams.encode(String.valueOf(wire)));
		for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
			// method is already written and send adds the token itself, so both keys are skipped
			// here.
			if (!"method".equals(entry.getKey()) && !"token".equals(entry.getKey())) {
				builder.append('&').append(RequestParams.encode(entry.getKey())).append('=')
						.append(RequestParams.encode(String.valueOf(entry.getValue())));
			}
		}
		if (!StringUtil.isEmpty(ApiConfig.channel)) {
			builder.append("&channel=").append(RequestParams.encode(ApiConfig.channel));
		}
		if (!StringUtil.isEmpty(ApiConfig.version)) {
			builder.append("&version=").append(ApiConfig.version);
		}
		return builder.toString();
	}

	private static String fetch(String url, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status but 200 throws; send turns the throw into a cache read or a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, releasing the connection either way.
			connection.disconnect();
		}
	}

	private static void saveCache(String key, String json) {
		UrlRequestDao dao = BaseAndroidApplication.getDaoSession().getUrlRequestDao();
		// Holding the dao's lock makes the delete and the insert one step among concurrent saves,
		// so a key keeps a single row.
		synchronized (dao) {
			dao.deleteKey(key);
			dao.insert(new UrlRequestCache(null, key, json, System.currentTimeMillis()));
		}
	}

	private static JSONObject readCache(String key) {
		try {
			UrlRequestCache cache = BaseAndroidApplication.getDaoSession().getUrlRequestDao().queryUniqueCache(key);
			return cache == null ? null : new JSONObject(cache.getJson());
		} catch (Exception e) {
			// A missing row, a database error or stored text that is not JSON all count as no
			// cache.
			return null;
		}
	}
}
