package me.ixvelin.android.IxvelinMe.ui.cell.user;

import java.io.File;

import me.ixvelin.framework.config.AppConfig;

/** Counts the downloaded images off the main thread; the cell shows the count. */
final class DownloadCountTask extends Thread {
	private final UserHomeCell cell;

	DownloadCountTask(UserHomeCell cell) {
		this.cell = cell;
	}

	@Override
	public void run() {
		File[] files = new File(AppConfig.downloadPath).listFiles();
		final int count = files == null ? 0 : files.length;
		cell.post(new Runnable() {
			@Override
			public void run() {
				cell.countView.setText(String.valueOf(count));
			}
		});
	}
}
