/*
 * greenDAO DAO for a table named after this class, with _id, SEND, RECIVER, CONTENT and TIME
 * columns whose indexes are listed in Properties. Its static methods create and drop that table.
 * The entity hooks cast to ViewContentCache and bind or read nothing, the key hooks return null,
 * and entities are reported as not updateable.
 */
package me.ixvelin.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatDao extends AbstractDao {

	/**
	 * getSimpleName makes the table name "ChatDao".
	 */
	public static final String TABLENAME = ChatDao.class.getSimpleName();

	public ChatDao(DaoConfig config) {
		super(config);
	}

	public ChatDao(DaoConfig config, AbstractDaoSession session) {
		super(config, session);
	}

	public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
		// ifNotExists true produces CREATE TABLE IF NOT EXISTS 'ChatDao' (...); the SEND and
		// RECIVER columns reject null values.
		database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY ," + "'SEND' TEXT NOT NULL ," + "'RECIVER' TEXT NOT NULL , 'CONTENT' TEXT ," + "'TIME' INTEGER);");
	}

	public static void dropTable(SQLiteDatabase database, boolean ifExists) {
		// With ifExists, dropping a table that does not exist is not an error.
		database.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("'").append(TABLENAME).append("'").toString());
	}

	@Override
	protected void bindValues(SQLiteStatement statement, Object entity) {
		bindValues(statement, (ViewContentCache) entity);
	}

	protected void bindValues(SQLiteStatement statement, ViewContentCache entity) {
	}

	@Override
	protected Object getKey(Object entity) {
		return getKey((ViewContentCache) entity);
	}

	protected Long getKey(ViewContentCache entity) {
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return false;
	}

	@Override
	protected ViewContentCache readEntity(Cursor cursor, int offset) {
		return null;
	}

	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		readEntity(cursor, (ViewContentCache) entity, offset);
	}

	protected void readEntity(Cursor cursor, ViewContentCache entity, int offset) {
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return null;
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return updateKeyAfterInsert((ViewContentCache) entity, rowId);
	}

	protected Long updateKeyAfterInsert(ViewContentCache entity, long rowId) {
		return null;
	}

	/**
	 * Each ordinal matches the column's position in the CREATE TABLE statement: Id 0, Send 1,
	 * Reciver 2, Content 3, Time 4.
	 */
	public static class Properties {
		public static final Property Content = new Property(3, String.class, "content", false, "CONTENT");
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		public static final Property Reciver = new Property(2, String.class, "reciver", false, "RECIVER");
		public static final Property Send = new Property(1, String.class, "send", false, "SEND");
		public static final Property Time = new Property(4, Long.class, "time", false, "TIME");
	}
}
