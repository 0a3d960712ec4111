/*
 * Parses the cached content's "item" array and takes one string field from each entry into
 * parallel lists, so index i in every list refers to the same image.
 */
package me.ixvelin.android.IxvelinMe.data.cache;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.dao.ViewContentCache;

import org.json.JSONArray;
import org.json.JSONObject;

/** The content of an image list: its images, their links, icons, names and authors. */
public class ImageContentCache extends ViewContentCache {

	public JSONArray getItems() {
		try {
			JSONArray items = isEmpty() ? null : new JSONObject(getContent()).optJSONArray("item");
			// Empty, missing or unparsable content gives an empty array, never null.
			return items == null ? new JSONArray() : items;
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/**
	 * With inner null, key is read from the entry itself; otherwise it is read from the entry's
	 * inner object. A missing object adds "", so all lists stay the same length.
	 */
	private List values(String key, String inner) {
		JSONArray items = getItems();
		List list = new ArrayList(items.length());
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			JSONObject object = inner == null ? item : item.optJSONObject(inner);
			list.add(object == null ? "" : object.optString(key));
		}
		return list;
	}

	/** The images' detail links. */
	public List getIds() {
		return values("next", null);
	}

	public List getPaths() {
		return values("url", "icon");
	}

	public List getTitles() {
		return values("name", null);
	}

	public List getSubtitles() {
		return values("name", "user");
	}
}
