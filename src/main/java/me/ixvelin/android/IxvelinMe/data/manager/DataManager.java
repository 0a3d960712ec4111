package me.ixvelin.android.IxvelinMe.data.manager;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.framework.network.ResponseCallback;

/** The logged-in user's data, asked for again after it changed; the pages get it as EventBus type 2. */
public class DataManager {
	private static final DataManager instance = new DataManager();

	public static DataManager getInstance() {
		return instance;
	}

	public void request(ResponseCallback listener) {
		LoginManager.getInstance().refreshUserInfo(listener);
	}
}
