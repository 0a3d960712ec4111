/*
 * Stores ViewContentCache entities in a SQLite table with three columns, _id, KEY and CONTENT,
 * through greenDAO's AbstractDao. AbstractDao calls bindValues to write a row, readEntity and
 * readKey to read one, and updateKeyAfterInsert to hand the new row id back to the entity.
 * queryUniqueCache finds a page's cached content by its key, using one query that is built on
 * first use and then reused.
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

public class ViewContentCacheDao extends AbstractDao {
	public static final String TABLENAME = ViewContentCache.class.getSimpleName();
	private Query keyQuery = null;

	public ViewContentCacheDao(DaoConfig config) {
		super(config);
	}

	public ViewContentCacheDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The table is named after the entity class's simple name. Because _id is an INTEGER
		// PRIMARY KEY it is the row id, so an insert without an id gets a new one from SQLite.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY ," + "'KEY' TEXT NOT NULL ," + "'CONTENT' TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("'").append(TABLENAME).append("'").toString());
	}

	@Override
	protected void bindValues(SQLiteStatement statement, Object entity) {
		ViewContentCache cache = (ViewContentCache) entity;
		// The statement is reused, so it must be cleared first: a null id or content is then left
		// unbound and written as NULL, not as the previous entity's value.
		statement.clearBindings();
		Long id = cache.getId();
		if (id != null) {
			statement.bindLong(1, id.longValue());
		}
		// These positions are 1-based and follow the table's column order; readEntity reads the
		// same columns 0-based from offset.
		statement.bindString(2, cache.getKey());
		String content = cache.getContent();
		if (content != null) {
			statement.bindString(3, content);
		}
	}

	public ViewContentCache queryUniqueCache(String key) {
		synchronized (this) {
			if (this.keyQuery == null) {
				QueryBuilder builder = queryBuilder();
				// The null is only a placeholder; each call sets parameter 0 to its key.
				builder.where(Properties.Key.eq(null));
				this.keyQuery = builder.build();
			}
		}
		// A greenDAO query belongs to the thread that built it. forCurrentThread gives this thread
		// its own copy, so setting the parameter does not clash with other callers.
		Query query = this.keyQuery.forCurrentThread();
		query.setParameter(0, key);
		List caches = query.list();
		if ((caches != null) && (caches.size() > 0)) {
			// Several rows may share a key. The last row the query lists is returned, or null when
			// none matches.
			return (ViewContentCache) caches.get(caches.size() - 1);
		}
		return null;
	}

	@Override
	protected Object getKey(Object entity) {
		return entity != null ? ((ViewContentCache) entity).getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected ViewContentCache readEntity(Cursor cursor, int offset) {
		ViewContentCache entity = new ViewContentCache();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		ViewContentCache cache = (ViewContentCache) entity;
		cache.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
		cache.setKey(cursor.getString(offset + 1));
		cache.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		((ViewContentCache) entity).setId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		public static final Property Key = new Property(1, String.class, "key", false, "KEY");
		public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
	}
}
