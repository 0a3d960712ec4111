package me.ixvelin.android.IxvelinMe.data.cache;

import me.ixvelin.framework.dao.ViewContentCache;

import org.json.JSONArray;
import org.json.JSONObject;

/** The content of a list page: the entries loaded so far. */
public class AlbumContentCache extends ViewContentCache {

	public JSONArray getAllData() {
		try {
			JSONArray items = isEmpty() ? null : new JSONObject(getContent()).optJSONArray("item");
			return items == null ? new JSONArray() : items;
		} catch (Exception e) {
			return new JSONArray();
		}
	}
}
