/*
 * Keeps guide state in the application's private "guide" SharedPreferences file: shown flags per
 * key, plus plain strings.
 */
package me.ixvelin.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.ixvelin.framework.system.BaseAndroidApplication;

public class GuideUtil {

	/**
	 * Looked up on every call, so BaseAndroidApplication's context must exist before any method
	 * here runs.
	 */
	private static SharedPreferences preferences() {
		return BaseAndroidApplication.getContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is stored before the method returns.
		preferences().edit().putString(key, value).commit();
	}

	/**
	 * Unset keys read as false, so a guide counts as unshown until setShown runs.
	 */
	public static boolean isShown(String key) {
		return preferences().getBoolean(key, false);
	}

	public static void setShown(String key) {
		preferences().edit().putBoolean(key, true).commit();
	}
}
