// Stand-in for the app's backend API server: a small loopback HTTP server answering the app's API methods from seed.json, used by the tests and the start command.
package me.ixvelin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import me.ixvelin.server.Store.Album;
import me.ixvelin.server.Store.Comment;
import me.ixvelin.server.Store.Fav;
import me.ixvelin.server.Store.Image;
import me.ixvelin.server.Store.Pm;
import me.ixvelin.server.Store.Tag;
import me.ixvelin.server.Store.User;

/**
 * The API stand-in. Requests are {@code GET /api?method=<name>&k=v...} (or the same as a form POST);
 * answers are the JSON objects the app reads, with no envelope. Images under {@code /img/} answer a
 * PNG of one colour worked out from the name (or an uploaded head portrait). Start with {@link #start(int)}, build requests on
 * {@link #getBaseUrl()}.
 */
public final class ApiServer {

	private static final Set<String> NEED_TOKEN = Set.of("self.get", "self.getItems", "self.getAlbums",
			"self.getCovers", "self.setCover", "self.setIcon", "pms.get", "pm.get", "pm.send", "fav.add", "fav.del",
			"album.add", "album.update", "album.addItems", "album.delItems", "album.del", "comment.add");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = Store.load();
	/** {@code http://127.0.0.1:PORT/} */
	private final String root;
	/** The token's user for the request being answered (requests are answered one at a time). */
	private User me;

	private ApiServer(HttpServer http, ExecutorService pool) {
		this.http = http;
		this.pool = pool;
		this.root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Starts a server on 127.0.0.1; {@code port} 0 takes a free port. */
	public static ApiServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "api-stand-in");
				t.setDaemon(true);
				return t;
			});
			ApiServer server = new ApiServer(http, pool);
			http.createContext("/api", ex -> server.exchange(ex, server::answerApi));
			http.createContext("/img/", ex -> server.exchange(ex, server::answerImage));
			http.createContext("/share", ex -> server.exchange(ex,
					e -> send(e, 200, "text/html; charset=utf-8", "<html><body><h1>IxvelinMe</h1></body></html>".getBytes(StandardCharsets.UTF_8))));
			http.setExecutor(pool);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The API base, ending in {@code ?}: requests are {@code getBaseUrl() + "method=x&k=v"}. */
	public String getBaseUrl() {
		return root + "api?";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- HTTP

	private interface Handler {
		void handle(HttpExchange ex) throws IOException;
	}

	private void exchange(HttpExchange ex, Handler h) throws IOException {
		try {
			h.handle(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void answerApi(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			query(new String(body, StandardCharsets.ISO_8859_1)).forEach(q::putIfAbsent);
		}
		JSONObject out;
		synchronized (store) {
			Integer uid = store.tokens.get(q.get("token"));
			me = uid == null ? null : store.user(uid);
			out = call(q.getOrDefault("method", ""), new Req(q, body));
			me = null;
		}
		send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
				(out == null ? new JSONObject() : out).toString().getBytes(StandardCharsets.UTF_8));
	}

	private void answerImage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length()).replace(".png", "");
		name = name.endsWith("_l") ? name.substring(0, name.length() - 2) : name;
		byte[] png;
		synchronized (store) {
			png = store.uploads.get(name);
		}
		send(ex, 200, "image/png", png == null ? colourPng(name) : png);
	}

	/** A 4×4 PNG of one colour worked out from the image's name: each picture its own. */
	private static byte[] colourPng(String name) throws IOException {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((float) (name.hashCode() * 0.618034 % 1), 0.45f, 0.9f);
		for (int i = 0; i < 16; i++) {
			image.setRGB(i % 4, i / 4, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** A request's parameters. */
	private static final class Req {
		final Map<String, String> params;
		final byte[] body;

		Req(Map<String, String> params, byte[] body) {
			this.params = params;
			this.body = body;
		}

		String text(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int number(String k, int def) {
			try {
				return Integer.parseInt(text(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A comma-separated list. */
		List<String> list(String k) {
			List<String> out = new ArrayList<>();
			for (String v : text(k).split(",")) if (!v.isBlank()) out.add(v.trim());
			return out;
		}

		/** A comma-separated list of ids; what is no number is skipped. */
		List<Integer> ids(String k) {
			List<Integer> out = new ArrayList<>();
			for (String v : list(k)) {
				try {
					out.add(Integer.parseInt(v));
				} catch (NumberFormatException ignored) {
				}
			}
			return out;
		}
	}

	// ---- dispatch

	/** Answers one API call; null for an unknown method or a missing thing (404). */
	private JSONObject call(String method, Req r) {
		String m = method.startsWith("uranus.") ? method.substring("uranus.".length()) : method;
		if (NEED_TOKEN.contains(m) && me == null) return new JSONObject();
		// the user a user.* method is about: its id, else the token's user; always the token's user for self.*
		int id = m.startsWith("self.") ? me.id : r.number("id", me == null ? 0 : me.id);
		return switch (m) {
			case "misc.getVersion" -> object("version", "306", "url", "", "txt", "");
			case "misc.guide" -> guide();
			case "user.login" -> login(r);
			case "item.get" -> itemGet(r);
			case "item.getIcon" -> itemIcon(r);
			case "item.getComments" -> store.image(r.number("id", 0)) == null ? null : comments(r, "item", r.number("id", 0));
			case "items.get" -> object("info", object("banner", map(store.banners, this::banner)), "item", page(r, Store.newest(store.images), this::imageItem));
			case "album.get" -> albumGet(r);
			case "album.getItems" -> store.album(r.number("id", 0)) == null ? null
					: object("item", page(r, store.albumImages(store.album(r.number("id", 0))), this::imageItem));
			case "album.getComments" -> store.album(r.number("id", 0)) == null ? null : comments(r, "album", r.number("id", 0));
			case "tag.get" -> tagGet(r);
			case "chart.getTopItems" -> object("item", page(r, topItems(), this::imageItem));
			case "chart.getTopAlbums" -> object("item", page(r, topAlbums(), this::albumItem));
			case "chart.getTopUsers" -> object("item", page(r, usersBy("star"), this::userItem));
			case "charts.get" -> charts();
			case "categories.get" -> object("item", arr(map(store.banners, this::banner), map(store.categories, this::categoryItem),
					map(hotTags(), this::tagItem)));
			case "category.getTags" -> categoryTags(r);
			case "users.get" -> users(r);
			case "user.get", "self.get" -> userPage(r, store.user(id), m.equals("self.get"));
			case "user.getItems", "self.getItems" -> store.user(id) == null ? null : object("item", page(r, store.imagesOf(id), this::imageItem));
			case "user.getAlbums", "self.getAlbums" -> store.user(id) == null ? null : object("item", page(r, store.albumsOf(id), this::albumItem));
			case "user.getComments" -> store.user(id) == null ? null : comments(r, "user", id);
			case "user.getUsers" -> store.user(id) == null ? null
					: object("item", page(r, "follow".equals(r.text("type")) ? store.follows(id) : store.fans(id), this::userItem));
			case "user.getFaved" -> store.user(id) == null ? null
					: object("item", page(r, Store.filter(store.favsOf(id), f -> !f.type.equals("user")), this::feedFav));
			case "feed.get" -> feed(r, id);
			case "search" -> search(r);
			case "search.getTips" -> tips(r);
			case "search.getTags" -> object("item", page(r, hotTags(), t -> object("name", t.name, "next", tagUrl(t))));
			case "msgs.get" -> msgs();
			case "msgs.getComments" -> object("item", page(r, commentsToMe(), c -> put(comment(c), "obj", commentTarget(c))));
			case "self.getCovers" -> covers();
			case "pms.get" -> object("item", page(r, conversations(), this::conversation));
			case "pm.get" -> store.user(r.number("id", 0)) == null ? null : object("info", object("sbj", userRef(store.user(r.number("id", 0)))),
					"item", page(r, store.chat(me.id, r.number("id", 0)), this::chatMessage));
			case "fav.add" -> favAdd(r);
			case "fav.del" -> favDel(r);
			case "album.add" -> albumAdd(r);
			case "album.update", "album.addItems", "album.delItems", "album.del" -> albumEdit(r, m);
			case "comment.add" -> commentAdd(r);
			case "pm.send" -> pmSend(r);
			case "self.setCover" -> setCover(r);
			case "self.setIcon" -> setIcon(r);
			default -> null;
		};
	}

	// ---- reads

	private JSONObject guide() {
		JSONObject sbj = object("name", "小助手", "icon", object("url", img("guide")), "next", "");
		JSONObject entry = object("sbj", sbj, "act", "使用指南", "obj", object("name", "欢迎来到IxvelinMe", "next", api("misc.guide")),
				"item", map(store.guide, line -> object("bio", line)));
		return object("item", arr(entry));
	}

	private JSONObject login(Req r) {
		User u = store.userByName(r.text("name"));
		if (u == null || !u.password.equals(r.text("password"))) return new JSONObject();
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, u.id);
		me = u;
		return object("token", token, "uid", String.valueOf(u.id), "info", object("sbj", userSubject(u, true)));
	}

	private JSONObject itemGet(Req r) {
		Image i = store.image(r.number("id", 0));
		if (i == null) return null;
		List<Comment> cs = store.comments("item", i.id);
		List<Image> related = new ArrayList<>(Store.newest(Store.filter(store.images,
				x -> x.id != i.id && x.tags.stream().anyMatch(i.tags::contains))));
		JSONObject d = imageItem(i);
		put(d, "info", object("num", cs.size(), "fnum", store.favCount("item", i.id)));
		put(d, "user", userItem(store.user(i.uid)));
		put(d, "share", share(i.name, "来自IxvelinMe的图片", "item", i.id));
		put(d, "fav", fav("item", i.id, itemUrl(i)));
		put(d, "src", object("name", i.src));
		put(d, "source", i.src);
		put(d, "time", i.time / 1000);
		put(d, "tags", object("item", map(Store.filter(store.tags, t -> i.tags.contains(t.name)), this::tagItem)));
		put(d, "albums", map(store.albumsWith(i.id), this::albumItem));
		put(d, "related_items", map(related.subList(0, Math.min(6, related.size())), this::imageItem));
		return object("image", object("item", arr(d)), "comments", comments(r, "item", i.id));
	}

	private JSONObject itemIcon(Req r) {
		Image i = store.image(r.number("id", 0));
		if (i == null) return null;
		JSONObject icon = imageIcon(i);
		if ("l".equals(r.text("type"))) put(icon, "url", icon.optString("url_l"));
		return object("icon", icon);
	}

	private JSONObject comments(Req r, String type, int oid) {
		List<Comment> cs = store.comments(type, oid);
		return object("info", object("num", cs.size()), "item", page(r, cs, this::comment));
	}

	private JSONObject albumGet(Req r) {
		Album a = store.album(r.number("id", 0));
		if (a == null) return null;
		return object("info", object("sbj", albumSubject(a), "share_info", "把专辑分享给朋友吧"), "item", page(r, store.albumImages(a), this::imageItem));
	}

	private JSONObject tagGet(Req r) {
		Tag t = store.tag(r.params.containsKey("name") ? r.text("name") : r.text("id"));
		if (t == null) return null;
		return object("info", object("sbj", tagSubject(t), "share_info", ""), "item", page(r, store.tagged(t.name), this::imageItem));
	}

	private JSONObject charts() {
		List<Image> items = topItems();
		List<Album> albums = topAlbums();
		List<User> users = usersBy("star");
		return object("item", arr(
				object("txt", "热门图片", "type", "hot_item", "next", api("chart.getTopItems"), "item", map(items.subList(0, Math.min(9, items.size())), this::imageItem)),
				object("txt", "热门专辑", "type", "hot_album", "next", api("chart.getTopAlbums"), "item", map(albums.subList(0, Math.min(4, albums.size())), this::albumItem)),
				object("txt", "热门用户", "type", "hot_user", "next", api("chart.getTopUsers"), "item", map(users.subList(0, Math.min(3, users.size())), this::userItem))));
	}

	private List<Image> topItems() {
		List<Image> l = Store.newest(store.images);
		l.sort(Comparator.comparingInt((Image i) -> -store.favCount("item", i.id)));
		return l;
	}

	private List<Album> topAlbums() {
		List<Album> l = new ArrayList<>(store.albums);
		l.sort(Comparator.comparingInt((Album a) -> -store.favCount("album", a.id)).thenComparingInt(a -> -a.items.size()));
		return l;
	}

	/** Users by "new" (newest), "active" (most images) or else by most fans. */
	private List<User> usersBy(String type) {
		List<User> l = new ArrayList<>(store.users);
		switch (type) {
			case "new" -> l.sort(Comparator.comparingLong((User u) -> -u.time));
			case "active" -> l.sort(Comparator.comparingInt((User u) -> -store.imagesOf(u.id).size()));
			default -> l.sort(Comparator.comparingInt((User u) -> -store.fans(u.id).size()));
		}
		return l;
	}

	/** With {@code type}: that group's users; without: the member groups with their first three. */
	private JSONObject users(Req r) {
		if (!r.text("type").isEmpty()) return object("item", page(r, usersBy(r.text("type")), this::userItem));
		String[][] groups = {{"star", "人气达人"}, {"active", "活跃用户"}, {"new", "新加入"}};
		JSONArray out = new JSONArray();
		for (String[] g : groups) {
			List<User> l = usersBy(g[0]);
			out.put(object("txt", g[1], "next", api("uranus.users.get", "type", g[0]), "item", map(l.subList(0, Math.min(3, l.size())), this::userItem)));
		}
		return object("item", out);
	}

	/** Tags by number of images, then by favourites. */
	private List<Tag> hotTags() {
		List<Tag> l = new ArrayList<>(store.tags);
		l.sort(Comparator.comparingInt((Tag t) -> -store.tagged(t.name).size()).thenComparingInt(t -> -store.favCount("tag", t.id)));
		return l;
	}

	/** The tags of a category ({@code id} or {@code name}); without one, the categories. */
	private JSONObject categoryTags(Req r) {
		String key = r.params.containsKey("id") ? r.text("id") : r.text("name");
		if (key.isEmpty()) return object("item", page(r, store.categories, this::categoryItem));
		Store.Category c = store.category(key);
		if (c == null) return null;
		List<Tag> tags = new ArrayList<>();
		for (String name : c.tags) if (store.tag(name) != null) tags.add(store.tag(name));
		return object("item", page(r, tags, this::tagItem));
	}

	private JSONObject userPage(Req r, User u, boolean self) {
		if (u == null) return null;
		JSONObject sbj = userSubject(u, self);
		JSONObject info = object("sbj", sbj);
		if (self) put(sbj, "home", arr(
				nav("我的图片", store.imagesOf(u.id).size(), api("uranus.self.getItems")),
				nav("我的专辑", store.albumsOf(u.id).size(), api("uranus.self.getAlbums", "type", "mine")),
				nav("留言板", store.comments("user", u.id).size(), api("user.getComments", "id", u.id)),
				nav("好友动态", store.follows(u.id).size(), api("feed.get", "id", u.id)),
				object("title", "我的下载")));
		return object("info", info, "item", page(r, store.imagesOf(u.id), this::imageItem));
	}

	/** The favourites of a user and of the users they follow, and the albums they made, newest first. */
	private JSONObject feed(Req r, int uid) {
		if (store.user(uid) == null) return null;
		Set<Integer> who = new HashSet<>();
		who.add(uid);
		for (User f : store.follows(uid)) who.add(f.id);
		List<Object> events = new ArrayList<>(Store.filter(store.favs, f -> who.contains(f.uid)));
		events.addAll(Store.filter(store.albums, a -> who.contains(a.uid)));
		events.sort(Comparator.comparingLong(e -> e instanceof Fav f ? -f.time : -((Album) e).time));
		return object("item", page(r, events, e -> e instanceof Fav f ? feedFav(f) : feedAlbum((Album) e)));
	}

	private JSONObject search(Req r) {
		String q = r.text("query").toLowerCase();
		if (q.isEmpty()) return object("item", new JSONArray());
		return switch (r.text("type")) {
			case "album" -> object("item", page(r, Store.filter(store.albums, a -> has(a.name, q) || has(a.bio, q)), this::albumItem));
			case "user" -> object("item", page(r, Store.filter(store.users, u -> has(u.name, q)), this::userItem));
			case "tag" -> object("item", page(r, Store.filter(store.tags, t -> has(t.name, q)), this::tagItem));
			default -> object("item", page(r, Store.newest(Store.filter(store.images,
					i -> has(i.name, q) || i.tags.stream().anyMatch(t -> has(t, q)))), this::imageItem));
		};
	}

	private static boolean has(String text, String lowerQuery) {
		return text != null && text.toLowerCase().contains(lowerQuery);
	}

	/** Names of tags, images, albums and users: those starting with the query first, then those containing it. */
	private JSONObject tips(Req r) {
		String q = r.text("query").toLowerCase();
		List<String> names = new ArrayList<>();
		for (Tag t : store.tags) names.add(t.name);
		for (Image i : store.images) names.add(i.name);
		for (Album a : store.albums) names.add(a.name);
		for (User u : store.users) names.add(u.name);
		LinkedHashSet<String> out = new LinkedHashSet<>();
		if (!q.isEmpty()) {
			for (String n : names) if (n.toLowerCase().startsWith(q)) out.add(n);
			for (String n : names) if (has(n, q)) out.add(n);
		}
		return object("item", page(r, new ArrayList<>(out), n -> object("name", n)));
	}

	private JSONObject msgs() {
		if (me == null) return object("item", arr(object("title", "私信", "next", api("pms.get")),
				object("title", "粉丝", "next", api("user.getUsers", "type", "fan")), object("title", "收藏", "next", api("user.getFaved"))));
		return object("item", arr(
				object("title", "私信", "cont", String.valueOf(conversations().size()), "next", api("pms.get")),
				object("title", "粉丝", "cont", String.valueOf(store.fans(me.id).size()), "next", api("user.getUsers", "type", "fan", "id", me.id)),
				object("title", "收藏", "cont", String.valueOf(Store.filter(store.favsOf(me.id), f -> !f.type.equals("user")).size()),
						"next", api("user.getFaved", "id", me.id))));
	}

	/** Comments by others on the token user's images, albums and message board, newest first. */
	private List<Comment> commentsToMe() {
		if (me == null) return List.of();
		List<Comment> l = Store.filter(store.comments, c -> c.uid != me.id && ownerOf(c) == me.id);
		l.sort(Comparator.comparingLong((Comment c) -> -c.time));
		return l;
	}

	private int ownerOf(Comment c) {
		return switch (c.type) {
			case "item" -> store.image(c.oid) == null ? 0 : store.image(c.oid).uid;
			case "album" -> store.album(c.oid) == null ? 0 : store.album(c.oid).uid;
			default -> c.oid;
		};
	}

	private JSONObject commentTarget(Comment c) {
		return switch (c.type) {
			case "item" -> object("name", store.image(c.oid).name, "next", itemUrl(store.image(c.oid)));
			case "album" -> object("name", store.album(c.oid).name, "next", albumUrl(store.album(c.oid)));
			default -> object("name", "留言板", "next", api("user.getComments", "id", c.oid));
		};
	}

	private JSONObject covers() {
		JSONObject current = object("oid", me.cover, "icon", object("url", img("cover" + me.cover)));
		List<String> oids = new ArrayList<>(store.covers.keySet());
		return object("info", object("cover", current), "item",
				map(oids, oid -> object("oid", oid, "name", store.covers.get(oid), "icon", object("url", img("cover" + oid)))));
	}

	/** The other users the token user has messages with, latest conversation first. */
	private List<Integer> conversations() {
		List<Pm> l = Store.filter(store.pms, p -> p.from == me.id || p.to == me.id);
		l.sort(Comparator.comparingLong((Pm p) -> -p.time));
		LinkedHashSet<Integer> out = new LinkedHashSet<>();
		for (Pm p : l) out.add(p.from == me.id ? p.to : p.from);
		return new ArrayList<>(out);
	}

	private JSONObject conversation(int other) {
		List<Pm> chat = store.chat(me.id, other);
		Pm last = chat.get(chat.size() - 1);
		return object("user", userRef(store.user(other)), "ts", Store.ts(last.time), "time", last.time, "cont", last.cont,
				"num", String.valueOf(chat.size()), "next", api("pm.get", "id", other));
	}

	// ---- writes (all with a token)

	private JSONObject favAdd(Req r) {
		String type = r.text("type");
		Integer id = favTarget(type, r.text("id"));
		if (id == null) return new JSONObject();
		store.addFav(me.id, type, id, store.now());
		return object("fav", fav(type, id, favNext(type, id)));
	}

	private JSONObject favDel(Req r) {
		String type = r.text("type");
		JSONArray items = new JSONArray();
		JSONObject first = null;
		for (String key : r.list("id")) {
			Integer id = favTarget(type, key);
			if (id == null) continue;
			store.delFav(me.id, type, id);
			JSONObject f = fav(type, id, favNext(type, id));
			if (first == null) first = f;
			items.put(object("id", String.valueOf(id), "fav", f));
		}
		return first == null ? new JSONObject() : object("fav", first, "item", items);
	}

	/** The id of a thing one can favourite (a tag also by name), or null; one does not follow oneself. */
	private Integer favTarget(String type, String key) {
		int id;
		if (type.equals("tag")) {
			Tag t = store.tag(key);
			return t == null ? null : t.id;
		}
		try {
			id = Integer.parseInt(key);
		} catch (NumberFormatException e) {
			return null;
		}
		return switch (type) {
			case "item" -> store.image(id) == null ? null : id;
			case "album" -> store.album(id) == null ? null : id;
			case "user" -> store.user(id) == null || id == me.id ? null : id;
			default -> null;
		};
	}

	private String favNext(String type, int id) {
		return switch (type) {
			case "item" -> itemUrl(store.image(id));
			case "album" -> albumUrl(store.album(id));
			case "tag" -> tagUrl(store.tag(String.valueOf(id)));
			default -> userUrl(store.user(id));
		};
	}

	private JSONObject albumAdd(Req r) {
		if (r.text("name").isEmpty()) return new JSONObject();
		Album a = new Album();
		a.id = store.nextAlbumId();
		a.uid = me.id;
		a.name = r.text("name");
		a.bio = r.text("bio");
		a.time = store.now();
		store.albums.add(a);
		addItems(a, r.ids("items"));
		return object("info", object("sbj", albumSubject(a)));
	}

	private JSONObject albumEdit(Req r, String m) {
		Album a = store.album(r.number("id", 0));
		if (a == null || a.uid != me.id) return new JSONObject();
		switch (m) {
			case "album.addItems" -> addItems(a, r.ids("items"));
			case "album.delItems" -> {
				a.items.removeAll(r.ids("items"));
				if (!a.items.contains(a.cover)) a.cover = 0;
			}
			case "album.del" -> {
				store.albums.remove(a);
				store.favs.removeIf(f -> f.type.equals("album") && f.id == a.id);
			}
			default -> {
				if (!r.text("name").isEmpty()) a.name = r.text("name");
				if (r.params.containsKey("bio")) a.bio = r.text("bio");
				int cover = r.number("cover", 0);
				if (store.image(cover) != null) a.cover = cover;
			}
		}
		return object("info", object("sbj", albumSubject(a)));
	}

	/** Puts images at the front of an album (newest first), skipping unknown ones and ones already in it. */
	private void addItems(Album a, List<Integer> ids) {
		int at = 0;
		for (int id : ids) if (store.image(id) != null && !a.items.contains(id)) a.items.add(at++, id);
	}

	private JSONObject commentAdd(Req r) {
		String type = r.text("type").isEmpty() ? "item" : r.text("type");
		int oid = r.number("id", 0);
		boolean exists = switch (type) {
			case "item" -> store.image(oid) != null;
			case "album" -> store.album(oid) != null;
			case "user" -> store.user(oid) != null;
			default -> false;
		};
		if (!exists || r.text("cont").isEmpty()) return new JSONObject();
		Comment c = store.addComment(me.id, type, oid, r.text("cont"));
		return object("info", object("num", store.comments(type, oid).size()), "item", arr(comment(c)));
	}

	private JSONObject pmSend(Req r) {
		User other = store.user(r.number("id", 0));
		if (other == null || other.id == me.id || r.text("cont").isEmpty()) return new JSONObject();
		return object("item", arr(chatMessage(store.addPm(me.id, other.id, r.text("cont")))));
	}

	private JSONObject setCover(Req r) {
		if (!store.covers.containsKey(r.text("oid"))) return new JSONObject();
		me.cover = r.text("oid");
		return object("cover", object("oid", me.cover, "url", img("cover" + me.cover)));
	}

	private JSONObject setIcon(Req r) {
		if (r.body == null || r.body.length == 0) return new JSONObject();
		String name = "up" + me.id + "_" + (store.uploads.size() + 1);
		store.uploads.put(name, r.body);
		me.icon = name;
		return object("icon", userIcon(me));
	}

	// ---- rendering

	private JSONObject imageItem(Image i) {
		return object("id", String.valueOf(i.id), "name", i.name, "icon", imageIcon(i), "next", itemUrl(i), "ts", Store.ts(i.time));
	}

	private JSONObject imageIcon(Image i) {
		return object("url", img("i" + i.id), "url_l", img("i" + i.id + "_l"), "width", i.width, "height", i.height);
	}

	private JSONObject blankIcon(String name) {
		return object("url", img(name), "url_l", img(name + "_l"), "width", 600, "height", 600);
	}

	private JSONObject userIcon(User u) {
		return object("url", img(u.icon), "url_l", img(u.icon + "_l"));
	}

	/** A user as comments, messages and feeds show them. */
	private JSONObject userRef(User u) {
		return object("id", String.valueOf(u.id), "name", u.name, "icon", userIcon(u), "next", userUrl(u));
	}

	/** A user in a list (MemberCell, UserCell, RankUserCell). */
	private JSONObject userItem(User u) {
		JSONObject json = userRef(u);
		put(json, "txt", u.bio);
		put(json, "fav", fav("user", u.id, userUrl(u)));
		put(json, "btn", arr(object("title", "图片", "cont", String.valueOf(store.imagesOf(u.id).size())),
				object("title", "粉丝", "cont", String.valueOf(store.fans(u.id).size()))));
		return json;
	}

	private JSONObject userSubject(User u, boolean self) {
		return object("id", String.valueOf(u.id), "name", u.name, "fav", fav("user", u.id, userUrl(u)), "bio", object("txt", u.bio),
				"icon", userIcon(u), "cover", object("url", img("cover" + u.cover), "oid", u.cover), "ts", Store.ts(u.time),
				"next", userUrl(u), "share", share(u.name, u.bio, "user", u.id),
				"nav", arr(
						nav("图片", store.imagesOf(u.id).size(), self ? api("uranus.self.getItems") : api("user.getItems", "id", u.id)),
						nav("专辑", store.albumsOf(u.id).size(), self ? api("uranus.self.getAlbums", "type", "mine") : api("user.getAlbums", "id", u.id)),
						nav("留言", store.comments("user", u.id).size(), api("user.getComments", "id", u.id))),
				"btn", arr(
						nav("粉丝", store.fans(u.id).size(), api("user.getUsers", "type", "fan", "id", u.id)),
						nav("关注", store.follows(u.id).size(), api("user.getUsers", "type", "follow", "id", u.id))));
	}

	private static JSONObject nav(String title, int count, String next) {
		return object("title", title, "cont", String.valueOf(count), "next", next);
	}

	private JSONObject albumIcon(Album a) {
		Image cover = store.image(a.cover);
		if (cover == null && !a.items.isEmpty()) cover = store.image(a.items.get(0));
		return cover == null ? blankIcon("album") : imageIcon(cover);
	}

	private JSONObject albumItem(Album a) {
		List<Image> images = store.albumImages(a);
		return object("id", String.valueOf(a.id), "name", a.name, "onum", String.valueOf(images.size()),
				"fnum", String.valueOf(store.favCount("album", a.id)), "txt", a.bio, "icon", albumIcon(a), "next", albumUrl(a),
				"ts", Store.ts(a.time), "user", userRef(store.user(a.uid)), "fav", fav("album", a.id, albumUrl(a)),
				"item", map(images.subList(0, Math.min(4, images.size())), this::thumb));
	}

	private JSONObject albumSubject(Album a) {
		User owner = store.user(a.uid);
		int images = store.albumImages(a).size();
		return object("id", String.valueOf(a.id), "name", a.name, "icon", albumIcon(a), "share", share(a.name, a.bio, "album", a.id),
				"fav", fav("album", a.id, albumUrl(a)), "bio", object("txt", a.bio), "onum", String.valueOf(images),
				"fnum", String.valueOf(store.favCount("album", a.id)), "ts", Store.ts(a.time), "next", albumUrl(a),
				"btn", arr(object("title", "创建者", "cont", owner.name, "icon", userIcon(owner), "next", userUrl(owner))),
				"nav", arr(nav("图片", images, api("album.getItems", "id", a.id)),
						nav("评论", store.comments("album", a.id).size(), api("album.getComments", "id", a.id))));
	}

	private JSONObject tagIcon(Tag t) {
		List<Image> images = store.tagged(t.name);
		return images.isEmpty() ? blankIcon("tag") : imageIcon(images.get(0));
	}

	/** A tag in lists (TagsCell, CategoryTagCell, ContentListCell, search). */
	private JSONObject tagItem(Tag t) {
		List<Image> images = store.tagged(t.name);
		long latest = images.isEmpty() ? 0 : images.get(0).time;
		return object("id", String.valueOf(t.id), "name", t.name, "txt", t.bio, "icon", tagIcon(t), "num", String.valueOf(images.size()),
				"val", String.valueOf(store.favCount("tag", t.id)), "next", tagUrl(t), "timestamp", latest / 1000,
				"ts", latest == 0 ? "" : Store.ts(latest) + "更新");
	}

	private JSONObject tagSubject(Tag t) {
		List<Image> images = store.tagged(t.name);
		return object("id", String.valueOf(t.id), "name", t.name, "icon", tagIcon(t), "share", share(t.name, t.bio, "tag", t.id),
				"fav", fav("tag", t.id, tagUrl(t)), "bio", object("txt", t.bio), "onum", String.valueOf(images.size()),
				"fnum", String.valueOf(store.favCount("tag", t.id)), "ts", images.isEmpty() ? "" : Store.ts(images.get(0).time),
				"next", tagUrl(t), "btn", new JSONArray(), "nav", arr(object("title", "图片", "cont", String.valueOf(images.size()))));
	}

	private JSONObject categoryItem(Store.Category c) {
		LinkedHashSet<Image> set = new LinkedHashSet<>();
		for (String tag : c.tags) set.addAll(store.tagged(tag));
		List<Image> images = Store.newest(new ArrayList<>(set));
		long latest = images.isEmpty() ? 0 : images.get(0).time;
		return object("id", String.valueOf(c.id), "name", c.name, "txt", c.txt,
				"icon", images.isEmpty() ? blankIcon("category") : imageIcon(images.get(0)), "num", String.valueOf(images.size()),
				"next", api("uranus.category.getTags", "id", c.id), "timestamp", latest / 1000, "ts", latest == 0 ? "" : Store.ts(latest));
	}

	/** A banner / top tab: {name, icon, next}. */
	private JSONObject banner(String[] b) {
		if (b[1].equals("tag") && store.tag(b[2]) != null) {
			Tag t = store.tag(b[2]);
			return object("name", b[0], "icon", tagIcon(t), "next", tagUrl(t));
		}
		Album a = store.album(Integer.parseInt(b[2]));
		return object("name", b[0], "icon", albumIcon(a), "next", albumUrl(a));
	}

	private JSONObject comment(Comment c) {
		return object("id", String.valueOf(c.id), "user", userRef(store.user(c.uid)), "ts", Store.ts(c.time), "time", c.time, "cont", c.cont);
	}

	private JSONObject chatMessage(Pm p) {
		return object("cont", p.cont, "uid", String.valueOf(p.from), "time", p.time, "ts", Store.ts(p.time));
	}

	/** A favourite or follow as a Feed entry (BehaviorActionCell). */
	private JSONObject feedFav(Fav f) {
		User u = store.user(f.uid);
		JSONObject sbj = object("name", u.name, "icon", userIcon(u), "next", userUrl(u));
		JSONObject obj;
		JSONArray items;
		switch (f.type) {
			case "item" -> {
				Image i = store.image(f.id);
				obj = object("name", i.name, "next", itemUrl(i));
				items = arr(thumb(i));
			}
			case "album" -> {
				Album a = store.album(f.id);
				List<Image> images = store.albumImages(a);
				obj = object("name", a.name, "next", albumUrl(a));
				items = map(images.subList(0, Math.min(4, images.size())), this::thumb);
			}
			case "tag" -> {
				Tag t = store.tag(String.valueOf(f.id));
				List<Image> images = store.tagged(t.name);
				obj = object("name", t.name, "next", tagUrl(t));
				items = map(images.subList(0, Math.min(4, images.size())), this::thumb);
			}
			default -> {
				User v = store.user(f.id);
				obj = object("name", v.name, "next", userUrl(v));
				items = arr(object("id", String.valueOf(v.id), "icon", userIcon(v), "next", userUrl(v)));
			}
		}
		return object("sbj", sbj, "act", f.type.equals("user") ? "关注了" : "收藏了", "obj", obj, "item", items,
				"ts", Store.ts(f.time), "time", f.time);
	}

	private JSONObject feedAlbum(Album a) {
		User u = store.user(a.uid);
		List<Image> images = store.albumImages(a);
		return object("sbj", object("name", u.name, "icon", userIcon(u), "next", userUrl(u)), "act", "创建了专辑",
				"obj", object("name", a.name, "next", albumUrl(a)), "item", map(images.subList(0, Math.min(4, images.size())), this::thumb),
				"ts", Store.ts(a.time), "time", a.time);
	}

	private JSONObject thumb(Image i) {
		return object("id", String.valueOf(i.id), "icon", imageIcon(i), "next", itemUrl(i));
	}

	/** {faved (for the token's user), num, next}. */
	private JSONObject fav(String type, int id, String next) {
		return object("faved", store.faved(me, type, id), "num", String.valueOf(store.favCount(type, id)), "next", next);
	}

	private JSONObject share(String title, String txt, String type, int id) {
		return object("url", root + "share?type=" + type + "&id=" + id, "title", title, "txt", txt);
	}

	// ---- URLs

	private String img(String name) {
		return root + "img/" + name + ".png";
	}

	/** {@code base + "method=" + method + "&k=v"...}, values URL-encoded. */
	private String api(String method, Object... kv) {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append("method=").append(method);
		for (int k = 0; k + 1 < kv.length; k += 2) {
			sb.append('&').append(kv[k]).append('=').append(URLEncoder.encode(String.valueOf(kv[k + 1]), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private String itemUrl(Image i) {
		return api("item.get", "id", i.id);
	}

	private String albumUrl(Album a) {
		return api("album.get", "id", a.id);
	}

	private String userUrl(User u) {
		return api("user.get", "id", u.id);
	}

	private String tagUrl(Tag t) {
		return api("tag.get", "name", t.name);
	}

	// ---- JSON helpers

	/** The page {@code offset} (default 0) / {@code limit} (default 30) of a list, rendered. */
	private static <T> JSONArray page(Req r, List<T> list, Function<T, JSONObject> render) {
		int from = Math.min(Math.max(0, r.number("offset", 0)), list.size());
		int to = Math.min(list.size(), from + Math.max(0, r.number("limit", 30)));
		return map(list.subList(from, to), render);
	}

	private static <T> JSONArray map(List<T> list, Function<T, ?> render) {
		JSONArray a = new JSONArray();
		for (T t : list) a.put(render.apply(t));
		return a;
	}

	private static JSONArray arr(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values) a.put(v);
		return a;
	}

	private static JSONObject object(Object... kv) {
		JSONObject o = new JSONObject();
		for (int k = 0; k + 1 < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
		return o;
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
