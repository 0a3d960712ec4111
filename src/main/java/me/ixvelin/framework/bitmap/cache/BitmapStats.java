package me.ixvelin.framework.bitmap.cache;

import java.util.ArrayList;

/**
 * One line per decoded bitmap (url and byte size), printed by the app on exit in debug.
 */
public class BitmapStats {

	private static final int MAX_RECORDS = 1000;

	public static ArrayList records = new ArrayList();

	@SuppressWarnings("unchecked")
	public static void record(String url, int bytes) {
		String size = bytes >= 1024 * 1024 ? String.format("%.1fMB", bytes / 1048576f)
				: String.format("%.1fKB", bytes / 1024f);
		synchronized (records) {
			if (records.size() >= MAX_RECORDS) {
				records.remove(0);
			}
			records.add(url + " " + size);
		}
	}
}
