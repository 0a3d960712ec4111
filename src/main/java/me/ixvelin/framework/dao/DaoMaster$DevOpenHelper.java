package me.ixvelin.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import me.ixvelin.framework.log.Logger;

public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
	public DaoMaster$DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
		DaoMaster.dropAllTables(db, true);
		onCreate(db);
	}
}
