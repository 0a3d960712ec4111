/*
 * Cached JSON text for one view, stored under a key through the ViewContentCacheDao of the
 * application's DaoSession. appendCache merges the "item" array of a later page into the stored
 * JSON, and newCache replaces the stored JSON. save writes the result, reusing the row already
 * held for the key.
 */
package me.ixvelin.framework.dao;

import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewContentCache {

	public ViewContentCache() {

	}

	protected int mMax;

	public ViewContentCache(long id, String key, String content) {
		this.id = id;
		this.key = key;
		this.content = content;
	}

	/**
	 * Stored {"item":[a,b]} plus {"item":[c]} gives {"item":[a,b,c]}. Other fields of the new page
	 * are dropped, and a parse failure leaves the content unchanged.
	 */
	public synchronized void appendCache(JSONObject json) {
		// When nothing is stored yet, the whole new object becomes the content.
		if (isEmpty()) {
			newCache(json);
			return;
		}
		try {
			JSONObject cached = new JSONObject(content);
			JSONArray items = cached.optJSONArray("item");
			if (items == null) {
				items = new JSONArray();
			}
			JSONArray more = json.optJSONArray("item");
			for (int i = 0; more != null && i < more.length(); i++) {
				items.put(more.get(i));
			}
			cached.put("item", items);
			content = cached.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String content;

	public String getContent() {
		return this.content;
	}

	private Long id = null;

	private String key;

	public Long getId() {
		return this.id;
	}

	public String getKey() {
		return this.key;
	}

	protected int mLoadCount;
	protected int mRealLoadCount;

	public boolean isEmpty() {
		return StringUtil.isEmpty(content);
	}

	public boolean hasContent() {
		return !isEmpty();
	}

	public synchronized void newCache(JSONObject json) {
		this.content = json == null ? null : json.toString();
	}

	public synchronized void save() {
		// Without a key there is no row to match, so nothing is saved.
		if (key == null) {
			return;
		}
		ViewContentCacheDao dao = BaseAndroidApplication.getDaoSession().getViewContentCacheDao();
		// Looking up the existing id first makes insertOrReplace overwrite that row instead of
		// adding a second row for the same key.
		if (id == null) {
			ViewContentCache kept = dao.queryUniqueCache(key);
			id = kept == null ? null : kept.getId();
		}
		dao.insertOrReplace(this);
	}

	public synchronized void setContent(String content) {
		this.content = content;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
