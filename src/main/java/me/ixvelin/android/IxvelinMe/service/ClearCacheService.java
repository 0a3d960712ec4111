/*
 * onStartCommand clears the in-memory cache at once. A new thread then deletes the files in the
 * cache dir's "images" folder and every stored URL request, and finally stops the service with
 * this start's id.
 */
package me.ixvelin.android.IxvelinMe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.dao.UrlRequestDao;
import me.ixvelin.framework.system.BaseAndroidApplication;

/** Started on a new version: clears the images kept in memory and on disk and the cached API answers. */
public class ClearCacheService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		AppConfig.getInstance().getCache().clear();
		new Thread() {
			@Override
			public void run() {
				File[] files = new File(getCacheDir(), "images").listFiles();
				// listFiles gives null when the folder is missing, and then there is nothing to
				// delete.
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
				UrlRequestDao dao = BaseAndroidApplication.getDaoSession().getUrlRequestDao();
				// Holds the dao's lock while deleting, so other code that locks on the dao waits.
				synchronized (dao) {
					dao.deleteAll();
				}
				// Stopping with this startId has no effect if a later start arrived, so a newer
				// request is not cut short.
				stopSelf(startId);
			}
		}.start();
		// The service is not restarted if the process dies before the work finishes.
		return START_NOT_STICKY;
	}
}
