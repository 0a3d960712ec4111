/*
 * Opens the app's database through DaoMaster.DevOpenHelper in Robolectric's application and starts
 * a fresh DaoSession before each test. The URL cache test checks that a key's unique answer is the
 * row with the largest time, not the one inserted last, and that deleting by key leaves other keys
 * alone. The view-content test checks that a row stored by key reads back with the same id and
 * content.
 */
package me.ixvelin.framework.dao;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
	private DaoSession session;

	@Before
	public void open() {
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), DaoMaster.DATA_BASE_NAME, null).getWritableDatabase();
		session = new DaoMaster(db).newSession();
	}

	@Test
	public void urlCacheAnswersNewestAndDeletesByKey() {
		UrlRequestDao dao = session.getUrlRequestDao();
		dao.insert(new UrlRequestCache(null, "k", "{\"v\":1}", 100L));
		dao.insert(new UrlRequestCache(null, "k", "{\"v\":2}", 300L));
		// Times are 100, 300 and 200, so the newest row under "k" is the second one inserted,
		// holding {"v":2}.
		dao.insert(new UrlRequestCache(null, "k", "{\"v\":3}", 200L));
		dao.insert(new UrlRequestCache(null, "other", "{}", 400L));
		assertEquals(3, dao.queryCache("k").size());
		assertEquals("{\"v\":2}", dao.queryUniqueCache("k").getJson());
		// Removes every "k" row, while the "other" row must still be found afterwards.
		dao.deleteKey("k");
		assertNull(dao.queryUniqueCache("k"));
		assertEquals("{}", dao.queryUniqueCache("other").getJson());
	}

	@Test
	public void viewContentCacheStoresAndReadsBack() {
		ViewContentCacheDao dao = session.getViewContentCacheDao();
		ViewContentCache cache = new ViewContentCache();
		cache.setKey("page#1");
		cache.setContent("{\"item\":[]}");
		dao.insert(cache);
		// Clearing the session before reading makes the read come from the database rather than
		// from the object just inserted.
		session.clear();
		ViewContentCache read = dao.queryUniqueCache("page#1");
		// insert has given cache its id, and the row read back by key must carry the same one.
		assertEquals(cache.getId(), read.getId());
		assertEquals("{\"item\":[]}", read.getContent());
	}
}
