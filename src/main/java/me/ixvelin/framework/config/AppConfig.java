package me.ixvelin.framework.config;

import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.loader.ContentLoader;
import me.ixvelin.framework.system.BaseAndroidApplication;

public class AppConfig {

	/** The API base: the setting ixvelin.api, a loopback address by default. */
	public static String apiUrl = System.getProperty("ixvelin.api", "http://127.0.0.1:8080/api?");

	public static String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/IxvelinMe";

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public Storage getStorage() {
		return new Storage();
	}

	public Stats getStats() {
		return new Stats();
	}

	public Cache getCache() {
		return new Cache();
	}

	public static class Storage {
		/** Writes the view contents kept in memory to the database. */
		public void save() {
			ContentLoader.saveAll();
		}
	}

	public static class Stats {
		/** Counts a view of a large image. */
		public void record() {
			MobclickAgent.onEvent(BaseAndroidApplication.getContext(), "查看大图", null);
		}
	}

	public static class Cache {
		/** Frees the images kept in memory. */
		public void clear() {
			ImageLoader.getInstance().clearCache();
		}
	}
}
