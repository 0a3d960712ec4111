package me.ixvelin.android.IxvelinMe.logic.cache;

import me.ixvelin.framework.dao.ViewContentCache;

import org.json.JSONObject;

/** The content of an image's detail page: the answer the page shows, with the favourites made on it since. */
public class DetailContentCache extends ViewContentCache {
	private JSONObject shown;

	@Override
	public synchronized void newCache(JSONObject json) {
		super.newCache(json);
		shown = json;
	}

	@Override
	public String getContent() {
		return shown == null ? super.getContent() : shown.toString();
	}
}
