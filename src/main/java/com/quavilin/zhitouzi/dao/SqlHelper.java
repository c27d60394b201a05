/*
 * Opens the app's SQLite database at version 1 and creates the history table on first use; each
 * new instance replaces the static one that getSqlHelper returns.
 */
package com.quavilin.zhitouzi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION=1;
	private static final String DATABASE_NAME="touzhizi";
	
	private static SqlHelper sqlHelper;
	
	public SqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION); 
		sqlHelper=this;
	}
	
	public static SqlHelper getSqlHelper(){
		return sqlHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// created_at is both the primary key and the sort order HistoryDao uses; the six value
		// columns default to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+HistoryDao.table+" (\n"+
				"  value1 tinyint DEFAULT '0',\n"+
			  "  value2 tinyint DEFAULT '0',\n"+
			  "  value3 tinyint DEFAULT '0',\n"+
			  "  value4 tinyint DEFAULT '0',\n"+
			  "  value5 tinyint DEFAULT '0',\n"+
			  "  value6 tinyint DEFAULT '0',\n"+
			  "  created_at long PRIMARY KEY "+
			")"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
