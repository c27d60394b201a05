/*
 * Stores dice rolls in a SQLite table and reads them back through the static SqlHelper, which
 * setSqlHelper must supply before any other call. addHistory inserts one row of six values keyed
 * by time, then trims the table so that at most the 21 newest rows remain. getHistorys returns
 * those rows newest first and leaves out the newest one.
 */
package com.quavilin.zhitouzi.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilin.zhitouzi.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

	private static SqlHelper sqlHelper;
	
	public static String table="history";
	
	public static void setSqlHelper(SqlHelper sqlHelper) {
		HistoryDao.sqlHelper = sqlHelper;
	};
	
	public static List<History> getHistorys(){
		List<History> histories=new ArrayList<History>(30);
		
		// In SQLite, LIMIT 1,-1 means offset 1 with no row limit, so the newest row is skipped and
		// all older rows follow.
		String sql="select * from "+table+" order by created_at desc limit 1,-1"; //第一条是当前摇的结果
		Cursor cursor=sqlHelper.getReadableDatabase().rawQuery(sql, null);
		while(cursor.moveToNext()) {
			History history=new History();
			// Column indexes follow the CREATE TABLE order: value1 to value6 are 0 to 5, and
			// created_at is 6.
			history.setValue1(cursor.getInt(0));
			history.setValue2(cursor.getInt(1));
			history.setValue3(cursor.getInt(2));
			history.setValue4(cursor.getInt(3));
			history.setValue5(cursor.getInt(4));
			history.setValue6(cursor.getInt(5));
			history.setCreatedAt(cursor.getLong(6));
			
			histories.add(history);
		}
		cursor.close();
		return histories;
	}
	
	public static void addHistory(int[] array,long createdTime){
		SQLiteDatabase db=sqlHelper.getWritableDatabase();
		ContentValues cvs=new ContentValues();
		for(int i=1;i<=6;i++){
			cvs.put("value"+i, array[i-1]);
		}
		cvs.put("created_at", createdTime);
		db.insert(table, null, cvs);
		db.close();
		
		deleteExcess();
	}
	
	public static void deleteExcess(){
		SQLiteDatabase db=sqlHelper.getWritableDatabase();
		// Offset 21 picks the 22nd newest time, and deleting every row at or before it keeps the
		// 21 newest; for example, 25 rows are cut to 21.
		String sql="select created_at from "+table+" order by created_at desc limit 21,1";
		Cursor cursor=db.rawQuery(sql, null);
		long time=0;
		if(cursor.moveToNext()){
			time=cursor.getLong(0);
		}
		cursor.close();
		// With fewer than 22 rows, time stays 0 and nothing is deleted.
		if(time>0){
			db.delete(table, "created_at<=?", new String[]{""+time});
		}
		db.close();
	}
}
