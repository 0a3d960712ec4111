package me.ixvelin.framework.bitmap.loader;

import java.io.File;
import java.security.MessageDigest;

import me.ixvelin.framework.system.BaseAndroidApplication;

/**
 * What to load and how: an http(s) URL, a local file path (or file:// URL) or an app
 * resource, the size to decode to, a circle crop, a listener.
 */
public class ImageRequest {

	private final String key;
	private final String url;
	private final int resId;
	int width;
	int height;
	boolean circle;
	boolean progress;
	boolean large;
	ImageLoadListener listener;

	public ImageRequest(String url) {
		// A URL is its own cache key.
		this(url, url);
	}

	/** A request whose memory cache key is {@code key} (the local images view uses a path hash). */
	public ImageRequest(String key, String url) {
		// A null key falls back to the URL.
		this.key = key == null ? url : key;
		this.url = url;
		this.resId = 0;
	}

	/** An image from the app's resources. */
	public ImageRequest(int resId) {
		// The "res:" prefix keeps resource keys apart from URL keys.
		this.key = "res:" + resId;
		this.url = null;
		this.resId = resId;
	}

	/** Crops the image to a circle (avatars, icons). */
	public void setCircle() {
		circle = true;
	}

	/** For the large detail image: decoded at the screen's full width, whatever its height. */
	public void setLarge() {
		large = true;
		// Any earlier size is dropped. In decoding the large flag overrides a size set later.
		width = 0;
		height = 0;
	}

	/** Reports the download progress to the listener. */
	public void enableProgress() {
		progress = true;
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/** Decodes down to about this size (the image stays at least this large). */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public String getUrl() {
		return url;
	}

	int getResId() {
		return resId;
	}

	/** The memory cache key: the request's key and the way it is decoded. */
	String getMemoryKey() {
		// Requests share a cached bitmap only when key, size, large and circle all match, as in
		// "a.png#200x0C".
		return key + "#" + width + "x" + height + (large ? "L" : "") + (circle ? "C" : "");
	}

	/** A local file path when the "url" names one, else null. */
	String getLocalPath() {
		if (url == null) {
			return null;
		}
		if (url.startsWith("file://")) {
			return url.substring("file://".length());
		}
		if (url.startsWith("/")) {
			return url;
		}
		return null;
	}

	/** The disk cache file of this URL, existing or not (a local file is its own cache). */
	public String getCachePath() {
		String local = getLocalPath();
		// Local files are never copied into the cache directory.
		if (local != null) {
			return local;
		}
		File dir = new File(BaseAndroidApplication.getContext().getCacheDir(), "images");
		// The file is named by the MD5 of the URL (or of the key when there is no URL): 32 hex
		// characters.
		return new File(dir, md5(url != null ? url : key)).getAbsolutePath();
	}

	/** The URL of the small version: the large one ends in "_l" before its extension. */
	public String getThumbUrl() {
		if (url == null) {
			return null;
		}
		int end = url.length();
		// The query is left out of the name search, so a dot or "_l" inside it is ignored.
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int slash = url.lastIndexOf('/', end - 1);
		int dot = url.lastIndexOf('.', end - 1);
		// Without a dot after the last slash, the name runs to the end or to the query.
		int nameEnd = dot > slash ? dot : end;
		// For example, ".../a_l.jpg?x=1" gives ".../a.jpg?x=1". Any other URL comes back
		// unchanged.
		if (nameEnd >= 2 && url.startsWith("_l", nameEnd - 2)) {
			return url.substring(0, nameEnd - 2) + url.substring(nameEnd);
		}
		return url;
	}

	static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits. The mask keeps negative bytes from
				// sign-extending.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Without MD5 or UTF-8, the hash code in hex is used instead, and different URLs may
			// then share a name.
			return Integer.toHexString(String.valueOf(s).hashCode());
		}
	}
}
