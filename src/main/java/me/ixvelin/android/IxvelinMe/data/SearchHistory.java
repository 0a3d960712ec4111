/*
 * Stores search words in preferences through GuideUtil as one JSON array string, and sends page
 * and camera-choice events to the analytics agent. add reads the list through getAll, moves the
 * word to the front and writes back at most MAX entries.
 */
package me.ixvelin.android.IxvelinMe.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.view.base.nest.BaseNestView;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONArray;

/**
 * The words searched, newest first, kept in the preferences; and the page statistics: which pages
 * are shown, and for how long (reported through analytics).
 */
public class SearchHistory {
	private static final String KEY = "SearchHistory";
	private static final int MAX = 20;

	public static void add(String query) {
		if (StringUtil.isEmpty(query)) {
			return;
		}
		List<String> words = getAll();
		// Removing first keeps a repeated word only once: adding "cat" to [dog, cat] gives [cat,
		// dog].
		words.remove(query);
		words.add(0, query);
		JSONArray array = new JSONArray();
		// Stops at MAX, so when a 21st word comes in, the oldest one is dropped.
		for (int i = 0; i < words.size() && i < MAX; i++) {
			array.put(words.get(i));
		}
		GuideUtil.putString(KEY, array.toString());
	}

	public static List<String> getAll() {
		List<String> words = new ArrayList<String>();
		try {
			// Nothing stored reads as "[]". If parsing fails, what was read before the failure is
			// returned, which may be an empty list.
			JSONArray array = new JSONArray(GuideUtil.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				words.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words;
	}

	public static void startTracking(BaseNestView view) {
		event("page_start", view.getPageName(), null);
	}

	public static void stopTracking(BaseNestView view) {
		event("page_end", view.getPageName(), null);
	}

	public static void recordDuration(long millis, BaseNestView view) {
		event("page_duration", view.getPageName(), String.valueOf(millis));
	}

	public static void onAlbumClick() {
		event("camera_select", "相册", null);
	}

	public static void onCameraClick() {
		event("camera_select", "拍照", null);
	}

	private static void event(String name, String page, String value) {
		// Always holds "page". It holds "value" only when one is given; durations pass their
		// millis as a decimal string.
		HashMap map = new HashMap(2);
		map.put("page", page);
		if (value != null) {
			map.put("value", value);
		}
		Context context = BaseAndroidApplication.getContext();
		MobclickAgent.onEvent(context, name, map);
	}
}
