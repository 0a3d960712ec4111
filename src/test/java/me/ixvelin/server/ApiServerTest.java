package me.ixvelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The API stand-in's rules: paging, search, and writes that later reads show. */
public class ApiServerTest {

	private ApiServer server;

	@Before
	public void start() {
		server = ApiServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private JSONObject get(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + query).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private String login() throws Exception {
		return get("method=user.login&name=ixvelin&password=123456").getString("token");
	}

	private static String ids(JSONArray items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length(); i++) sb.append(items.optJSONObject(i).optString("id")).append(',');
		return sb.toString();
	}

	@Test
	public void listsArePagedByOffsetAndLimit() throws Exception {
		JSONArray first = get("method=uranus.items.get").getJSONArray("item");
		JSONArray second = get("method=items.get&offset=30").getJSONArray("item");
		JSONArray window = get("method=items.get&offset=5&limit=3").getJSONArray("item");
		assertEquals(30, first.length());
		assertEquals(10, second.length());
		assertEquals(3, window.length());
		assertEquals(first.getJSONObject(5).getString("id"), window.getJSONObject(0).getString("id"));
		assertFalse(ids(first).contains("," + second.getJSONObject(0).getString("id") + ","));
		assertEquals(0, get("method=items.get&offset=40").getJSONArray("item").length());
		assertTrue(first.getJSONObject(0).getString("next").startsWith(server.getBaseUrl() + "method=item.get&id="));
	}

	@Test
	public void searchMatchesQueryByType() throws Exception {
		JSONArray cats = get("method=search&type=item&query=" + enc("猫咪")).getJSONArray("item");
		assertTrue(cats.length() >= 4);
		for (int i = 0; i < cats.length(); i++) {
			String id = cats.getJSONObject(i).getString("id");
			JSONObject detail = get("method=item.get&id=" + id).getJSONObject("image").getJSONArray("item").getJSONObject(0);
			JSONArray tags = detail.getJSONObject("tags").getJSONArray("item");
			boolean tagged = detail.getString("name").contains("猫") || tags.toString().contains("猫咪");
			assertTrue(detail.getString("name"), tagged);
		}
		JSONArray users = get("method=search&type=user&query=IXV").getJSONArray("item");
		assertEquals(1, users.length());
		assertEquals("ixvelin", users.getJSONObject(0).getString("name"));
		assertEquals("喵星人", get("method=search&type=album&query=" + enc("喵")).getJSONArray("item").getJSONObject(0).getString("name"));
		assertEquals(0, get("method=search&type=tag&query=nothing").getJSONArray("item").length());
	}

	@Test
	public void favouriteShowsInDetailAndNeedsAToken() throws Exception {
		String token = login();
		JSONObject before = detailFav("40", token);
		assertFalse(before.getBoolean("faved"));
		assertEquals("{}", get("method=fav.add&type=item&id=40").toString());

		JSONObject added = get("method=fav.add&type=item&id=40&token=" + token).getJSONObject("fav");
		assertTrue(added.getBoolean("faved"));
		JSONObject after = detailFav("40", token);
		assertTrue(after.getBoolean("faved"));
		assertEquals(Integer.parseInt(before.getString("num")) + 1, Integer.parseInt(after.getString("num")));
		assertEquals("40", get("method=self.getItems&token=" + token).getJSONArray("item").getJSONObject(0).getString("id"));
	}

	private JSONObject detailFav(String id, String token) throws Exception {
		return get("method=item.get&id=" + id + "&token=" + token).getJSONObject("image").getJSONArray("item").getJSONObject(0)
				.getJSONObject("fav");
	}

	@Test
	public void albumWritesShowInItsImageList() throws Exception {
		String token = login();
		JSONObject sbj = get("method=album.add&name=" + enc("新专辑") + "&bio=test&token=" + token)
				.getJSONObject("info").getJSONObject("sbj");
		String album = sbj.getString("id");
		assertEquals("0", sbj.getString("onum"));

		get("method=album.addItems&id=" + album + "&items=3,7&token=" + token);
		JSONObject page = get("method=album.get&id=" + album);
		assertEquals("3,7,", ids(page.getJSONArray("item")));
		JSONArray nav = page.getJSONObject("info").getJSONObject("sbj").getJSONArray("nav");
		assertEquals("2", nav.getJSONObject(0).getString("cont"));
		assertEquals("3,7,", ids(get(nav.getJSONObject(0).getString("next").substring(server.getBaseUrl().length())).getJSONArray("item")));

		get("method=album.delItems&id=" + album + "&items=3&token=" + token);
		assertEquals("7,", ids(get("method=album.getItems&id=" + album).getJSONArray("item")));
	}
}
