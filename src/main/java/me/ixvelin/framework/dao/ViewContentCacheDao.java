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
	private Query cache_query = null;

	public ViewContentCacheDao(DaoConfig paramAbstractDaoConfig) {
		super(paramAbstractDaoConfig);
	}

	public ViewContentCacheDao(DaoConfig paramAbstractDaoConfig, AbstractDaoSession daoSession) {
		super(paramAbstractDaoConfig, daoSession);
	}

	public static void createTable(SQLiteDatabase paramSQLiteDatabase, boolean paramBoolean) {
		paramSQLiteDatabase.execSQL("CREATE TABLE " + (paramBoolean ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY ," + "'KEY' TEXT NOT NULL ," + "'CONTENT' TEXT);");
	}

	public static void dropTable(SQLiteDatabase paramSQLiteDatabase, boolean paramBoolean) {
		paramSQLiteDatabase.execSQL(new StringBuilder().append("DROP TABLE ").append(paramBoolean ? "IF EXISTS " : "").append("'").append(TABLENAME).append("'").toString());
	}

	@Override
	protected void bindValues(SQLiteStatement paramSQLiteStatement, Object paramObject) {
		ViewContentCache cache = (ViewContentCache) paramObject;
		paramSQLiteStatement.clearBindings();
		Long id = cache.getId();
		if (id != null) {
			paramSQLiteStatement.bindLong(1, id.longValue());
		}
		paramSQLiteStatement.bindString(2, cache.getKey());
		String content = cache.getContent();
		if (content != null) {
			paramSQLiteStatement.bindString(3, content);
		}
	}

	public ViewContentCache queryUniqueCache(String key) {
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
		if ((helpList != null) && (helpList.size() > 0)) {
			return (ViewContentCache) helpList.get(helpList.size() - 1);
		}
		return null;
	}

	@Override
	protected Object getKey(Object paramObject) {
		return paramObject != null ? ((ViewContentCache) paramObject).getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected ViewContentCache readEntity(Cursor paramCursor, int paramInt) {
		ViewContentCache entity = new ViewContentCache();
		readEntity(paramCursor, entity, paramInt);
		return entity;
	}

	@Override
	protected void readEntity(Cursor paramCursor, Object entity, int paramInt) {
		ViewContentCache cache = (ViewContentCache) entity;
		cache.setId(paramCursor.isNull(paramInt + 0) ? null : Long.valueOf(paramCursor.getLong(paramInt + 0)));
		cache.setKey(paramCursor.getString(paramInt + 1));
		cache.setContent(paramCursor.isNull(paramInt + 2) ? null : paramCursor.getString(paramInt + 2));
	}

	@Override
	protected Long readKey(Cursor paramCursor, int paramInt) {
		return paramCursor.isNull(paramInt + 0) ? null : Long.valueOf(paramCursor.getLong(paramInt + 0));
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
