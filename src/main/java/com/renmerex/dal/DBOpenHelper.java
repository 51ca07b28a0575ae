/*
 * Creates the app's SQLite database file "mdsc.db" at schema version 1 through Android's open
 * helper, which calls onCreate to build the single publish table the first time the file is
 * opened.
 */
package com.renmerex.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 编写自定义OpenHelper类
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	// 构造方法，创建数据库名
	public DBOpenHelper(Context context) {
		super(context, "mdsc.db", null, 1);
	}

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The count column is NOT NULL with no default, so every insert into publish must supply a
		// count as well as title and content.
		String sql = "create table publish(_id integer primary key autoincrement,title text not null,content text not null,count integer not null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
