// Stand-in for the app's backend API server (its in-memory data, loaded from seed.json), used by the tests and the start command.
package me.ixvelin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stand-in server's data: the seed plus every write made since. Not thread-safe: the server locks it. */
final class Store {

	static final class User { int id; String name, password, bio, icon, cover; long time; }
	static final class Image { int id, uid, width, height; String name, src; List<String> tags = new ArrayList<>(); long time; }
	static final class Album { int id, uid, cover; String name, bio; List<Integer> items = new ArrayList<>(); long time; }
	static final class Tag { int id; String name, bio; }
	static final class Category { int id; String name, txt; List<String> tags = new ArrayList<>(); }
	/** A comment on an item, an album or a user's message board ({@code type} item|album|user). */
	static final class Comment { int id, oid, uid; String type, cont; long time; }
	/** A favourite of an item, album or tag, or a follow ({@code type} user). */
	static final class Fav { int uid, id; String type; long time; }
	static final class Pm { int from, to; String cont; long time; }

	final List<User> users = new ArrayList<>();
	final List<Image> images = new ArrayList<>();
	final List<Album> albums = new ArrayList<>();
	final List<Tag> tags = new ArrayList<>();
	final List<Category> categories = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Fav> favs = new ArrayList<>();
	final List<Pm> pms = new ArrayList<>();
	/** Cover choices: oid → name. */
	final Map<String, String> covers = new LinkedHashMap<>();
	/** Banners: {name, type (album|tag), id}. */
	final List<String[]> banners = new ArrayList<>();
	final List<String> guide = new ArrayList<>();
	/** Uploaded head portraits by image name. */
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	private long clock;

	static Store load() {
		try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IllegalStateException("seed.json is not on the classpath");
			Store s = new Store();
			s.read(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed.json", e);
		}
	}

	private void read(JSONObject seed) {
		long start = System.currentTimeMillis();
		clock = start;
		for (JSONObject o : objects(seed, "users")) {
			User u = new User();
			u.id = o.optInt("id");
			u.name = o.optString("name");
			u.password = o.optString("password");
			u.bio = o.optString("bio");
			u.icon = "u" + u.id;
			u.cover = o.optString("cover", "1");
			u.time = start - o.optLong("ago") * 60000L;
			users.add(u);
		}
		for (JSONObject o : objects(seed, "covers")) covers.put(o.optString("oid"), o.optString("name"));
		for (JSONObject o : objects(seed, "tags")) {
			Tag t = new Tag();
			t.id = o.optInt("id");
			t.name = o.optString("name");
			t.bio = o.optString("bio");
			tags.add(t);
		}
		for (JSONObject o : objects(seed, "categories")) {
			Category c = new Category();
			c.id = o.optInt("id");
			c.name = o.optString("name");
			c.txt = o.optString("txt");
			strings(o.optJSONArray("tags"), c.tags);
			categories.add(c);
		}
		for (JSONObject o : objects(seed, "images")) {
			Image i = new Image();
			i.id = o.optInt("id");
			i.uid = o.optInt("uid");
			i.name = o.optString("name");
			i.src = o.optString("src");
			i.width = o.optInt("width", 600);
			i.height = o.optInt("height", 800);
			strings(o.optJSONArray("tags"), i.tags);
			i.time = start - o.optLong("ago") * 60000L;
			images.add(i);
		}
		for (JSONObject o : objects(seed, "albums")) {
			Album a = new Album();
			a.id = o.optInt("id");
			a.uid = o.optInt("uid");
			a.cover = o.optInt("cover");
			a.name = o.optString("name");
			a.bio = o.optString("bio");
			JSONArray items = o.optJSONArray("items");
			for (int k = 0; items != null && k < items.length(); k++) a.items.add(items.optInt(k));
			a.time = start - o.optLong("ago") * 60000L;
			albums.add(a);
		}
		for (JSONObject o : objects(seed, "favs")) {
			addFav(o.optInt("uid"), o.optString("type"), o.optInt("id"), start - o.optLong("ago") * 60000L);
		}
		for (JSONObject o : objects(seed, "comments")) {
			Comment c = addComment(o.optInt("uid"), o.optString("type"), o.optInt("oid"), o.optString("cont"));
			c.id = o.optInt("id");
			c.time = start - o.optLong("ago") * 60000L;
		}
		for (JSONObject o : objects(seed, "pms")) {
			addPm(o.optInt("from"), o.optInt("to"), o.optString("cont")).time = start - o.optLong("ago") * 60000L;
		}
		for (JSONObject o : objects(seed, "banners")) {
			banners.add(new String[] {o.optString("name"), o.optString("type"), o.optString("id")});
		}
		strings(seed.optJSONArray("guide"), guide);
	}

	private static List<JSONObject> objects(JSONObject seed, String key) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = seed.optJSONArray(key);
		for (int k = 0; a != null && k < a.length(); k++) out.add(a.optJSONObject(k));
		return out;
	}

	private static void strings(JSONArray a, List<String> into) {
		for (int k = 0; a != null && k < a.length(); k++) into.add(a.optString(k));
	}

	/** A strictly increasing "now", so that writes made in the same millisecond still sort newest first. */
	long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	/** The display time: "刚刚", "N分钟前", "N小时前", "N天前" or a date. */
	static String ts(long time) {
		long min = (System.currentTimeMillis() - time) / 60000L;
		if (min < 1) return "刚刚";
		if (min < 60) return min + "分钟前";
		if (min < 24 * 60) return (min / 60) + "小时前";
		if (min < 30 * 24 * 60) return (min / (24 * 60)) + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	// ---- look-ups

	User user(int id) {
		return first(users, u -> u.id == id);
	}

	User userByName(String name) {
		return first(users, u -> u.name.equals(name));
	}

	Image image(int id) {
		return first(images, i -> i.id == id);
	}

	Album album(int id) {
		return first(albums, a -> a.id == id);
	}

	/** A tag by id or by name. */
	Tag tag(String idOrName) {
		return first(tags, t -> t.name.equalsIgnoreCase(idOrName) || String.valueOf(t.id).equals(idOrName));
	}

	Category category(String idOrName) {
		return first(categories, c -> c.name.equals(idOrName) || String.valueOf(c.id).equals(idOrName));
	}

	static <T> T first(List<T> list, Predicate<T> p) {
		for (T t : list) if (p.test(t)) return t;
		return null;
	}

	static <T> List<T> filter(List<T> list, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : list) if (p.test(t)) out.add(t);
		return out;
	}

	// ---- favourites and follows

	boolean faved(User me, String type, int id) {
		return me != null && first(favs, f -> f.uid == me.id && f.type.equals(type) && f.id == id) != null;
	}

	int favCount(String type, int id) {
		return favsOn(type, id).size();
	}

	/** Adds a favourite unless it is there already; answers whether it was added. */
	boolean addFav(int uid, String type, int id, long time) {
		if (first(favs, f -> f.uid == uid && f.type.equals(type) && f.id == id) != null) return false;
		Fav f = new Fav();
		f.uid = uid;
		f.type = type;
		f.id = id;
		f.time = time;
		favs.add(f);
		return true;
	}

	void delFav(int uid, String type, int id) {
		favs.removeIf(f -> f.uid == uid && f.type.equals(type) && f.id == id);
	}

	/** The favourites of a user, newest first. */
	List<Fav> favsOf(int uid) {
		List<Fav> out = filter(favs, f -> f.uid == uid);
		out.sort(Comparator.comparingLong((Fav f) -> f.time).reversed());
		return out;
	}

	List<User> fans(int uid) {
		List<User> out = new ArrayList<>();
		for (Fav f : favsOn("user", uid)) out.add(user(f.uid));
		return out;
	}

	List<User> follows(int uid) {
		List<User> out = new ArrayList<>();
		for (Fav f : favsOf(uid)) if (f.type.equals("user")) out.add(user(f.id));
		return out;
	}

	/** The favourites of one thing (the follows of a user), newest first. */
	List<Fav> favsOn(String type, int id) {
		List<Fav> out = filter(favs, f -> f.type.equals(type) && f.id == id);
		out.sort(Comparator.comparingLong((Fav f) -> f.time).reversed());
		return out;
	}

	// ---- lists

	/** A user's images: the ones they favourited (newest first), then the ones they uploaded. */
	List<Image> imagesOf(int uid) {
		LinkedHashSet<Image> out = new LinkedHashSet<>();
		for (Fav f : favsOf(uid)) if (f.type.equals("item") && image(f.id) != null) out.add(image(f.id));
		out.addAll(newest(filter(images, i -> i.uid == uid)));
		return new ArrayList<>(out);
	}

	List<Album> albumsOf(int uid) {
		List<Album> out = filter(albums, a -> a.uid == uid);
		out.sort(Comparator.comparingLong((Album a) -> a.time).reversed());
		return out;
	}

	List<Image> albumImages(Album a) {
		List<Image> out = new ArrayList<>();
		for (int id : a.items) if (image(id) != null) out.add(image(id));
		return out;
	}

	List<Album> albumsWith(int imageId) {
		return filter(albums, a -> a.items.contains(imageId));
	}

	List<Image> tagged(String tag) {
		return newest(filter(images, i -> i.tags.contains(tag)));
	}

	static List<Image> newest(List<Image> list) {
		List<Image> out = new ArrayList<>(list);
		out.sort(Comparator.comparingLong((Image i) -> i.time).reversed());
		return out;
	}

	/** Comments on an item, album or message board, newest first. */
	List<Comment> comments(String type, int oid) {
		List<Comment> out = filter(comments, c -> c.type.equals(type) && c.oid == oid);
		out.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
		return out;
	}

	Comment addComment(int uid, String type, int oid, String cont) {
		Comment c = new Comment();
		c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		c.uid = uid;
		c.type = type;
		c.oid = oid;
		c.cont = cont;
		c.time = now();
		comments.add(c);
		return c;
	}

	Pm addPm(int from, int to, String cont) {
		Pm p = new Pm();
		p.from = from;
		p.to = to;
		p.cont = cont;
		p.time = now();
		pms.add(p);
		return p;
	}

	/** The messages between two users, oldest first. */
	List<Pm> chat(int a, int b) {
		List<Pm> out = filter(pms, p -> (p.from == a && p.to == b) || (p.from == b && p.to == a));
		out.sort(Comparator.comparingLong((Pm p) -> p.time));
		return out;
	}

	int nextAlbumId() {
		return albums.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
	}
}
