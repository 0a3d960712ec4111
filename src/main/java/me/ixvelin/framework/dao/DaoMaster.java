/*
 * greenDAO master for schema version 1 that registers UrlRequestDao and ViewContentCacheDao,
 * creates and drops their tables, and opens sessions over its config map. Its open helpers build
 * all tables when the database is first created. DevOpenHelper drops and rebuilds the tables on a
 * version change, which discards the stored rows.
 */
package me.ixvelin.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import me.ixvelin.framework.log.Logger;

public class DaoMaster extends AbstractDaoMaster {

	public static final int SCHEMA_VERSION = 1;

	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		UrlRequestDao.createTable(db, ifNotExists);
		ViewContentCacheDao.createTable(db, ifNotExists);
	}

	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		UrlRequestDao.dropTable(db, ifExists);
		ViewContentCacheDao.dropTable(db, ifExists);
	}

	public static String DATA_BASE_NAME = "ixvelin-me";

	public DaoMaster(SQLiteDatabase db) {
		super(db, 1);
		registerDaoClass((Class) UrlRequestDao.class);
		registerDaoClass((Class) ViewContentCacheDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Default sessions use a session-wide identity scope, so loading the same row twice in one
		// session returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// SQLiteOpenHelper compares SCHEMA_VERSION with the stored version to decide whether
			// onUpgrade runs.
			super(context, name, factory, DaoMaster.SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.log("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
			DaoMaster.createAllTables(db, false);
		}
	}

	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.log("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// IF EXISTS lets the drop succeed for tables that were never created; onCreate then
			// rebuilds them without IF NOT EXISTS, because none remain.
			DaoMaster.dropAllTables(db, true);
			onCreate(db);
		}
	}
}
