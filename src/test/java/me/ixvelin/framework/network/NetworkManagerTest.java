/*
 * Tests NetworkManager against ApiServer, which is started on a free loopback port before each
 * test and stopped after it, with AppConfig.apiUrl pointed at its base URL. Answer records
 * whichever callback arrives, and await pumps the main looper until one does. One test requests by
 * ApiMethod and by a raw next link with no method. The other fetches an answer live, stops the
 * server, and expects that answer back from the cache, while a call that was never cached fails.
 */
package me.ixvelin.framework.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAndroidApplication.class)
public class NetworkManagerTest {
	private ApiServer server;

	/**
	 * Keeps the JSON of onSuccess or the message of onFailure; the failure code is dropped.
	 */
	static final class Answer implements ResponseCallback {
		JSONObject json;
		String error;

		@Override
		public void onSuccess(JSONObject json) {
			this.json = json;
		}

		@Override
		public void onFailure(int code, String message) {
			this.error = message;
		}

		/**
		 * At most 200 rounds of idle plus a 25 ms sleep (about 5 s); it returns even on timeout,
		 * which the caller then sees as a null json.
		 */
		Answer await() throws InterruptedException {
			for (int i = 0; i < 200 && json == null && error == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			return this;
		}
	}

	@Before
	public void start() {
		server = ApiServer.start(0);
		// Set before any request, so every request in these tests goes to this server.
		AppConfig.apiUrl = server.getBaseUrl();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void answersReachTheCallbackByMethodAndByNextLink() throws Exception {
		RequestParams params = new RequestParams();
		// A non-ASCII query value, which has to survive encoding to reach the server's
		// search.getTips.
		params.put("query", "风");
		Answer tips = new Answer();
		NetworkManager.getInstance().request(ApiMethod.search_getTips, params, tips);
		assertNotNull(tips.await().json.optJSONArray("item"));

		RequestParams next = RequestParams.create(server.getBaseUrl() + "method=chart.getTopItems");
		next.put("offset", 0);
		next.put("limit", 5);
		Answer page = new Answer();
		// A null method with params built from a full URL: the method and the rest of the query
		// come from that URL, and offset 0 with limit 5 asks for the first five items.
		NetworkManager.getInstance().request(null, next, page);
		assertEquals(5, page.await().json.getJSONArray("item").length());
	}

	@Test
	public void cachedAnswerStandsInWhenTheServerIsDownElseFailure() throws Exception {
		RequestParams first = new RequestParams();
		// refresh makes the first charts_get answer come from the server.
		first.refresh = true;
		Answer live = new Answer();
		NetworkManager.getInstance().request(ApiMethod.charts_get, first, live);
		JSONObject answer = live.await().json;
		assertNotNull(answer);
		// From here on no request can reach the server.
		server.stop();

		RequestParams again = new RequestParams();
		again.useCache = true;
		Answer cached = new Answer();
		NetworkManager.getInstance().request(ApiMethod.charts_get, again, cached);
		// With useCache the same charts_get must be answered with a JSON string identical to the
		// live one.
		assertEquals(answer.toString(), cached.await().json.toString());

		Answer none = new Answer();
		// uranus_users_get was never answered before, so with the server down it must end in
		// onFailure with no JSON.
		NetworkManager.getInstance().request(ApiMethod.uranus_users_get, new RequestParams(), none);
		assertNull(none.await().json);
		assertNotNull(none.error);
	}
}
