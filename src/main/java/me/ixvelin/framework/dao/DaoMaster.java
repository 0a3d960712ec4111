package me.ixvelin.framework.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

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
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}
