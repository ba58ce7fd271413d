/*
 * Opens a separate SQLite database for each account, naming the file after the stored user id, and
 * creates its user table on first open.
 */
package com.selrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrelio.app.PushApplication;

public class UserDBHelper extends SQLiteOpenHelper {
	public UserDBHelper(Context context) {
		super(context, "userlist" + PushApplication.getInstance().getSpUtil().getDdleUserId() + ".db", null, 1);
	}

	// 数据库中创建一个表：user
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, nick TEXT, img TEXT, channelId TEXT, _group TEXT,ddleuid TEXT,lat TEXT,lng TEXT,juli TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the constructor's version exceeds the stored one.
		db.execSQL("ALTER TABLE user ADD COLUMN juli TEXT");
	}
}
