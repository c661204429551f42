/*
 * Opens lock.db and, through SQLiteOpenHelper, creates its six tables the first time the file is
 * opened; DBUtils builds a new helper for every call.
 */
package com.veltatix.nopowerlock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**创建数据库*/
public class DB_Sql extends SQLiteOpenHelper {

	private static final String dbName = "lock.db";
	/**
	 * On an existing database, raising DB_VERSION makes SQLiteOpenHelper call onUpgrade rather
	 * than onCreate.
	 */
	private static final int DB_VERSION = 1;

	public DB_Sql(Context context) {
		super(context, dbName, null, DB_VERSION);
	}

	// 数据库第一次创建时调用，创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keying the cache tables on url, offline_key on major and offline_blue_key on lockId is
		// what lets DBUtils use replace as an upsert; the two queue tables use an autoincrement
		// _id instead.
		db.execSQL("create table lock_cache(url varchar(100) primary key,value text)");
		db.execSQL("create table offline_cache(url varchar(100) primary key,value text)");
		db.execSQL("create table offline_operation(_id integer primary key autoincrement, url varchar(100),value text)");
		db.execSQL("create table offline_key(major varchar(100) primary key,value text,startTime text,endTime text)");
		db.execSQL("create table offline_door_record(_id integer primary key autoincrement, url varchar(100),value text)");
		db.execSQL("create table offline_blue_key(lockId varchar(100) primary key,value text,startTime text,endTime text,version Integer)");
	}

	/**
	 * 检测数据库如果表不存在创建
	 */
	public void exitDataBase(SQLiteDatabase db) {
		// Counts sqlite_master entries of type table named lock_cache; onCreate runs only when
		// that count is 0.
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
				+ "lock_cache" + "';";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				System.out.println("数据表已经存在");
			} else {
				// 创建数据表
				onCreate(db);
			}
		}
		cursor.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
