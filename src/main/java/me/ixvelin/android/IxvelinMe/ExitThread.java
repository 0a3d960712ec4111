package me.ixvelin.android.IxvelinMe;

import me.ixvelin.framework.config.AppConfig;

/** After the main screen finished: writes what the pages keep to storage. */
final class ExitThread extends Thread {

	ExitThread(MainActivity activity) {
	}

	@Override
	public void run() {
		AppConfig.getInstance().getStorage().save();
	}
}
