package me.ixvelin.android.IxvelinMe.ui.cell.user;

import java.io.File;

import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.system.LocalImageSource;

/** Counts the downloaded images off the main thread; the cell shows the count. */
final class DownloadCountTask extends Thread {
	private final UserHomeCell cell;

	DownloadCountTask(UserHomeCell cell) {
		this.cell = cell;
	}

	@Override
	public void run() {
		final int count = LocalImageSource.list(new File(AppConfig.downloadPath)).size();
		cell.post(new Runnable() {
			@Override
			public void run() {
				cell.countView.setText(String.valueOf(count));
			}
		});
	}
}
