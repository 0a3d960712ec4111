package me.ixvelin.framework.network;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	/** First load of a page: when the network fails, the cached copy answers. */
	public boolean useCache;
	/** The first page: its answer is kept as the cached copy. */
	public boolean refresh;

	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public RequestParams() {
	}

	/** The method and parameters of an API URL (a server's "next" link). */
	public static RequestParams create(String url) {
		RequestParams requestParams = new RequestParams();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			requestParams.put(name, uri.getQueryParameter(name));
		}
		return requestParams;
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/** The request's URL on the API base; without paging it names the list rather than the page. */
	public String getUrl(boolean paging) {
		StringBuilder builder = new StringBuilder(me.ixvelin.framework.config.AppConfig.apiUrl);
		boolean first = true;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (!paging && ("offset".equals(entry.getKey()) || "limit".equals(entry.getKey()))) {
				continue;
			}
			if (!first) {
				builder.append('&');
			}
			first = false;
			builder.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
		}
		return builder.toString();
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
