package cn.zenverix.contacts.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The messages database, holding tb_msg.
 */
public class Msg_DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "msg.db";

	public Msg_DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tb_msg(id integer, threadId integer, address varchar(20), person varchar(20), "
				+ "msgMark integer, msgDate varchar(20), content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}
}
