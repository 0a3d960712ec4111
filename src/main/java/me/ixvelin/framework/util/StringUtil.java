/*
 * Blank, whitespace-only or literal "null" strings count as empty; HTML becomes trimmed plain
 * text.
 */
package me.ixvelin.framework.util;

import android.text.Html;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static String toDisplayText(String str) {
		return Html.fromHtml(str).toString().trim();
	}
}
