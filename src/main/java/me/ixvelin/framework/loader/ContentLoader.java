package me.ixvelin.framework.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.dao.ViewContentCacheDao;
import me.ixvelin.framework.system.BaseAndroidApplication;

import org.json.JSONObject;

/**
 * Keeps what the pages show: each page's content cache holds the pages of data it loaded, under the
 * page's cache key, so that a page made again (back navigation) shows it without loading.
 */
public class ContentLoader {
	private static final HashMap<String, ViewContentCache> caches = new HashMap<String, ViewContentCache>();
	private static final List<ViewContentCache> unsaved = new ArrayList<ViewContentCache>();
	private boolean loading;

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Puts a page of data into the cache: appended to it, or as its new content. */
	public void save(ViewContentCache cache, JSONObject json, boolean append) {
		if (cache == null) {
			return;
		}
		if (append) {
			cache.appendCache(json);
		} else {
			cache.newCache(json);
		}
		synchronized (caches) {
			if (cache.getKey() != null) {
				caches.put(cache.getKey(), cache);
			}
			if (!unsaved.contains(cache)) {
				unsaved.add(cache);
			}
		}
	}

	/** Fills cache with what was kept under key, in memory or in the database. */
	public void restore(ViewContentCache cache, String key) {
		cache.setKey(key);
		ViewContentCache kept;
		synchronized (caches) {
			kept = caches.get(key);
		}
		if (kept == null) {
			ViewContentCacheDao dao = BaseAndroidApplication.getDaoSession().getViewContentCacheDao();
			kept = dao.queryUniqueCache(key);
		}
		if (kept != null) {
			cache.setId(kept.getId());
			cache.setContent(kept.getContent());
		}
		synchronized (caches) {
			caches.put(key, cache);
		}
	}

	/** Writes the caches changed since the last time to the database. */
	public static void saveAll() {
		List<ViewContentCache> list;
		synchronized (caches) {
			list = new ArrayList<ViewContentCache>(unsaved);
			unsaved.clear();
		}
		for (ViewContentCache cache : list) {
			cache.save();
		}
	}
}
