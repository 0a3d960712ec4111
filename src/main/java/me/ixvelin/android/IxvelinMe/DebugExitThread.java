package me.ixvelin.android.IxvelinMe;

import java.util.ArrayList;

import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.log.Logger;

/** The exit in debug: prints the decoded bitmaps' records, then writes what the pages keep to storage. */
final class DebugExitThread extends Thread {
	private final ArrayList records;

	DebugExitThread(MainActivity activity, ArrayList records) {
		this.records = records;
	}

	@Override
	public void run() {
		synchronized (records) {
			for (Object record : records) {
				Logger.d("BitmapStats", String.valueOf(record));
			}
		}
		AppConfig.getInstance().getStorage().save();
	}
}
