package me.ixvelin.android.IxvelinMe.logic.action;

import java.util.HashMap;

import me.ixvelin.framework.system.BaseAndroidApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports what is done with an image, {type, action, id} (the wallpaper set), as an analytics event
 * named by its action.
 */
public class WallpaperManager {
	private static final WallpaperManager instance = new WallpaperManager();

	public static WallpaperManager getInstance() {
		return instance;
	}

	public void report(String json) throws JSONException {
		// Throws JSONException if json is not an object. Missing fields become empty strings, and
		// the event is named by the action field.
		JSONObject action = new JSONObject(json);
		HashMap map = new HashMap(2);
		map.put("type", action.optString("type"));
		map.put("id", action.optString("id"));
		MobclickAgent.onEvent(BaseAndroidApplication.getInstance(), action.optString("action"), map);
	}
}
