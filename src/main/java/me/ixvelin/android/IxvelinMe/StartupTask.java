package me.ixvelin.android.IxvelinMe;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.framework.config.AppConfig;

/** What starts with the main screen, off the main thread: the user's info, storage. */
final class StartupTask extends Thread {

	StartupTask(MainActivity activity) {
	}

	@Override
	public void run() {
		LoginManager.getInstance().loadUserInfo();
		AppConfig.getInstance().getStorage().save();
	}
}
