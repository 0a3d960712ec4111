/*
 * Holds the running application and one greenDAO session that is opened lazily on a writable
 * database. getContext and getDaoSession work only after onCreate has set the instance.
 */
package me.ixvelin.framework.system;

import android.app.Application;
import android.content.Context;

import me.ixvelin.framework.dao.DaoMaster;
import me.ixvelin.framework.dao.DaoSession;

public class BaseAndroidApplication extends Application {

	private static BaseAndroidApplication instance;
	private static DaoSession daoSession;

	public static BaseAndroidApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(getContext(), DaoMaster.DATA_BASE_NAME, null).getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Drops any earlier session, so the next getDaoSession opens one with this application's
		// context.
		daoSession = null;
	}
}
