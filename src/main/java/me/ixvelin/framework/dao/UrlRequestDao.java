/*
 * greenDAO DAO mapping UrlRequestCache to a table named "UrlRequestCache" with _id, KEY, JSON and
 * TIME columns, bound and read in that order. deleteKey, queryCache and queryUniqueCache share one
 * lazily built key query. Each takes a per-thread copy of it and sets the key as its only
 * parameter. After an insert, the new row id is written back into the entity.
 */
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
	/**
	 * Built once under this DAO's lock; it holds a placeholder value that setParameter replaces on
	 * every use.
	 */
	private Query keyQuery = null;

	public UrlRequestDao(DaoConfig config) {
		super(config);
	}

	public UrlRequestDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY ," + "'KEY' TEXT NOT NULL ," + "'JSON' TEXT," + "'TIME' INTEGER);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("'").append(TABLENAME).append("'").toString());
	}

	@Override
	protected void bindValues(SQLiteStatement statement, Object entity) {
		bindValues(statement, (UrlRequestCache) entity);
	}

	protected void bindValues(SQLiteStatement statement, UrlRequestCache entity) {
		// Clearing first makes a skipped null id or JSON bind as NULL instead of keeping the
		// previous entity's value; a null id lets SQLite assign the row id.
		statement.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			statement.bindLong(1, id.longValue());
		}
		// The key must be non-null: the column is NOT NULL and SQLiteStatement.bindString throws
		// on null.
		statement.bindString(2, entity.getKey());

		String json = entity.getJson();
		if (json != null) {
			statement.bindString(3, json);
		}
		// The primitive request time is boxed here, so TIME is bound on every call, as 0 when it
		// was never set.
		Long requestTime = entity.getRequestTime();
		if (requestTime != null) {
			statement.bindLong(4, requestTime.longValue());
		}

	}

	public void deleteKey(String key) {
		synchronized (this) {
			// The lock lets only one thread build the shared query; each caller then works on its
			// own forCurrentThread copy.
			if (this.keyQuery == null) {
				QueryBuilder builder = queryBuilder();
				builder.where(Properties.Key.eq(null));
				this.keyQuery = builder.build();
			}
		}
		Query query = this.keyQuery.forCurrentThread();
		query.setParameter(0, key);
		// An exception from the query or from any delete is printed and ends the loop, which
		// leaves the later rows in place.
		try {
			List caches = query.list();
			if ((caches != null) && (caches.size() != 0)) {
				for (UrlRequestCache cache : (List<UrlRequestCache>) caches) {
					delete(cache);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object getKey(Object entity) {
		return getKey((UrlRequestCache) entity);
	}

	/**
	 * A null entity yields a null key.
	 */
	protected Long getKey(UrlRequestCache entity) {
		if (entity != null) {
			return entity.getId();
		}
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Returns every row stored for the key, which may be an empty list.
	 */
	public List queryCache(String key) {
		synchronized (this) {
			if (this.keyQuery == null) {
				QueryBuilder builder = queryBuilder();
				builder.where(Properties.Key.eq(null));
				this.keyQuery = builder.build();
			}
		}
		Query query = this.keyQuery.forCurrentThread();
		query.setParameter(0, key);
		return query.list();
	}

	/**
	 * Returns null when nothing matches, the single row when one matches, and otherwise the row
	 * with the latest request time.
	 */
	public UrlRequestCache queryUniqueCache(String key) {
		synchronized (this) {
			if (this.keyQuery == null) {
				QueryBuilder builder = queryBuilder();
				builder.where(Properties.Key.eq(null));
				this.keyQuery = builder.build();
			}
		}
		Query query = this.keyQuery.forCurrentThread();
		query.setParameter(0, key);
		List caches = query.list();
		UrlRequestCache cache;
		if ((caches != null) && (caches.size() > 0)) {
			if (caches.size() != 1) {
				// several rows for the key: take the one with the latest request time
				int newest = 0;
				// The strict comparison keeps the earliest index on ties: times of 100, 300 and
				// 300 pick index 1, and all-zero times pick index 0.
				long newestTime = 0L;
				for (int i = 0; i < caches.size(); i++) {
					long time = ((UrlRequestCache) caches.get(i)).getRequestTime();
					if (time > newestTime) {
						newest = i;
						newestTime = time;
					}
				}
				return (UrlRequestCache) caches.get(newest);
			}
			cache = (UrlRequestCache) caches.get(0);
		} else {
			cache = null;
		}
		return cache;
	}

	@Override
	protected UrlRequestCache readEntity(Cursor cursor, int offset) {
		// Column offsets are id +0, key +1, json +2 and time +3; a NULL id or json stays null, and
		// a NULL time becomes 0.
		return new UrlRequestCache(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? 0L : Long.valueOf(cursor.getLong(offset + 3)).longValue());
	}

	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		readEntity(cursor, (UrlRequestCache) entity, offset);
	}

	/**
	 * Refills an existing entity using the same offsets and null handling as the factory above.
	 */
	protected void readEntity(Cursor cursor, UrlRequestCache entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
		entity.setKey(cursor.getString(offset + 1));
		entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setRequestTime(cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3));
	
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) == true ? null : Long.valueOf(cursor.getLong(offset + 0));
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return updateKeyAfterInsert((UrlRequestCache) entity, rowId);
	}

	/**
	 * Stores the SQLite row id in the entity so that later updates and deletes target that row.
	 */
	protected Long updateKeyAfterInsert(UrlRequestCache entity, long rowId) {
		entity.setId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	/**
	 * Ordinals match the CREATE TABLE order and the cursor offsets; Time is a primitive long
	 * mapped to the property name requestTime.
	 */
	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		public static final Property Json = new Property(2, String.class, "json", false, "JSON");
		public static final Property Key = new Property(1, String.class, "key", false, "KEY");
		public static final Property Time = new Property(3, Long.TYPE, "requestTime", false, "TIME");
	}
}
