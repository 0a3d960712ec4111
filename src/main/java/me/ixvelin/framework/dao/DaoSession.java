/*
 * One greenDAO session holding a UrlRequestDao and a ViewContentCacheDao. Each DAO is built on its
 * own clone of the master's config, so the identity scope chosen here belongs to this session
 * alone. The entity classes are registered so that the session's generic calls find their DAO, and
 * clear empties both scopes.
 */
package me.ixvelin.framework.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
	private final DaoConfig urlRequestConfig;
	private final UrlRequestDao urlRequestDao;
	private final DaoConfig viewContentCacheConfig;
	private final ViewContentCacheDao viewContentCacheDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<?, ?> daoConfigMap) {
		super(db);
		// The map must contain both DAO classes, as DaoMaster registers them; a missing entry
		// fails on clone with a NullPointerException.
		this.urlRequestConfig = ((DaoConfig) daoConfigMap.get(UrlRequestDao.class)).clone();
		this.urlRequestConfig.initIdentityScope(type);
		this.viewContentCacheConfig = ((DaoConfig) daoConfigMap.get(ViewContentCacheDao.class)).clone();
		this.viewContentCacheConfig.initIdentityScope(type);
		this.urlRequestDao = new UrlRequestDao(this.urlRequestConfig, this);
		this.viewContentCacheDao = new ViewContentCacheDao(this.viewContentCacheConfig, this);
		registerDao(UrlRequestCache.class, this.urlRequestDao);
		registerDao(ViewContentCache.class, this.viewContentCacheDao);
	}

	public void clear() {
		this.urlRequestConfig.getIdentityScope().clear();
		this.viewContentCacheConfig.getIdentityScope().clear();
	}

	public UrlRequestDao getUrlRequestDao() {
		return this.urlRequestDao;
	}

	public ViewContentCacheDao getViewContentCacheDao() {
		return this.viewContentCacheDao;
	}
}
