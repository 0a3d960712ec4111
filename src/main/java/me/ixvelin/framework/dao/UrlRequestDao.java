package me.ixvelin.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

public class UrlRequestDao extends AbstractDao {
	public static final String TABLENAME = UrlRequestCache.class.getSimpleName();
	private Query cache_query = null;

	public UrlRequestDao(DaoConfig paramAbstractDaoConfig) {
		super(paramAbstractDaoConfig);
	}

	public UrlRequestDao(DaoConfig paramAbstractDaoConfig, AbstractDaoSession daoSession) {
		super(paramAbstractDaoConfig, daoSession);
	}

	public static void createTable(SQLiteDatabase paramSQLiteDatabase, boolean paramBoolean) {
		paramSQLiteDatabase.execSQL("CREATE TABLE " + (paramBoolean ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY ," + "'KEY' TEXT NOT NULL ," + "'JSON' TEXT," + "'TIME' INTEGER);");
	}

	public static void dropTable(SQLiteDatabase paramSQLiteDatabase, boolean paramBoolean) {
		paramSQLiteDatabase.execSQL(new StringBuilder().append("DROP TABLE ").append(paramBoolean ? "IF EXISTS " : "").append("'").append(TABLENAME).append("'").toString());
	}

	@Override
	protected void bindValues(SQLiteStatement paramSQLiteStatement, Object paramObject) {
		bindValues(paramSQLiteStatement, (UrlRequestCache) paramObject);
	}

	protected void bindValues(SQLiteStatement paramSQLiteStatement, UrlRequestCache paramUrlRequestCache) {
		paramSQLiteStatement.clearBindings();
		Long id = paramUrlRequestCache.getId();
		if (id != null) {
			paramSQLiteStatement.bindLong(1, id.longValue());
		}
		paramSQLiteStatement.bindString(2, paramUrlRequestCache.getKey());

		String json = paramUrlRequestCache.getJson();
		if (json != null) {
			paramSQLiteStatement.bindString(3, json);
		}
		Long requestTime = paramUrlRequestCache.getRequestTime();
		if (requestTime != null) {
			paramSQLiteStatement.bindLong(4, requestTime.longValue());
		}

	}

	public void deleteKey(String key) {
		synchronized (this) {
			if (this.cache_query == null) {
				QueryBuilder localQueryBuilder = queryBuilder();
				localQueryBuilder.where(Properties.Key.eq(null));
				this.cache_query = localQueryBuilder.build();
			}
		}
		Query localQuery = this.cache_query.forCurrentThread();
		localQuery.setParameter(0, key);
		try {
			List helpList = localQuery.list();
			if ((helpList != null) && (helpList.size() != 0)) {
				for (UrlRequestCache cache : (List<UrlRequestCache>) helpList) {
					delete(cache);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	protected Object getKey(Object paramObject) {
		return getKey((UrlRequestCache) paramObject);
	}

	protected Long getKey(UrlRequestCache paramUrlRequestCache) {
		if (paramUrlRequestCache != null) {
			return paramUrlRequestCache.getId();
		}
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List queryCache(String key) {
		synchronized (this) {
			if (this.cache_query == null) {
				QueryBuilder localQueryBuilder = queryBuilder();
				localQueryBuilder.where(Properties.Key.eq(null));
				this.cache_query = localQueryBuilder.build();
			}
		}
		Query localQuery = this.cache_query.forCurrentThread();
		localQuery.setParameter(0, key);
		return localQuery.list();
	}

	public UrlRequestCache queryUniqueCache(String key) {
		synchronized (this) {
			if (this.cache_query == null) {
				QueryBuilder localQueryBuilder = queryBuilder();
				localQueryBuilder.where(Properties.Key.eq(null));
				this.cache_query = localQueryBuilder.build();
			}
		}
		Query localQuery = this.cache_query.forCurrentThread();
		localQuery.setParameter(0, key);
		List helpList = localQuery.list();
		UrlRequestCache cache;
		if ((helpList != null) && (helpList.size() > 0)) {
			if (helpList.size() != 1) {
				// several rows for the key: take the one with the latest request time
				int newest = 0;
				long l2 = 0L;
				for (int i = 0; i < helpList.size(); i++) {
					long l1 = ((UrlRequestCache) helpList.get(i)).getRequestTime();
					if (l1 > l2) {
						newest = i;
						l2 = l1;
					}
				}
				return (UrlRequestCache) helpList.get(newest);
			}
			cache = (UrlRequestCache) helpList.get(0);
		} else {
			cache = null;
		}
		return cache;
	}

	@Override
	protected UrlRequestCache readEntity(Cursor paramCursor, int paramInt) {
		UrlRequestCache entity = new UrlRequestCache(paramCursor.isNull(paramInt + 0) ? null : Long.valueOf(paramCursor.getLong(paramInt + 0)),paramCursor.getString(paramInt + 1), paramCursor.isNull(paramInt + 2) ? null : paramCursor.getString(paramInt + 2), paramCursor.isNull(paramInt + 3) ? 0L : Long.valueOf(paramCursor.getLong(paramInt + 3)).longValue());
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		readEntity(cursor, (UrlRequestCache) entity, offset);
	}

	protected void readEntity(Cursor paramCursor, UrlRequestCache paramUrlRequestCache, int paramInt) {
		paramUrlRequestCache.setId(paramCursor.isNull(paramInt + 0) ? null : Long.valueOf(paramCursor.getLong(paramInt + 0)));
		paramUrlRequestCache.setKey(paramCursor.getString(paramInt + 1));
		paramUrlRequestCache.setJson(paramCursor.isNull(paramInt + 2) ? null : paramCursor.getString(paramInt + 2));
		paramUrlRequestCache.setRequestTime(paramCursor.isNull(paramInt + 3) ? 0L : paramCursor.getLong(paramInt + 3));
	
	}

	@Override
	protected Long readKey(Cursor paramCursor, int paramInt) {
		return paramCursor.isNull(paramInt + 0) == true ? null : Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return updateKeyAfterInsert((UrlRequestCache) entity, rowId);
	}

	protected Long updateKeyAfterInsert(UrlRequestCache paramUrlRequestCache, long paramLong) {
		paramUrlRequestCache.setId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		public static final Property Json = new Property(2, String.class, "json", false, "JSON");
		public static final Property Key = new Property(1, String.class, "key", false, "KEY");
		public static final Property Time = new Property(3, Long.TYPE, "requestTime", false, "TIME");
	}
}
