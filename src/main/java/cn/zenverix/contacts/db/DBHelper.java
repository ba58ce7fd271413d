package cn.zenverix.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The contacts database, holding tbl_contact.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "contacts.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tbl_contact(id integer primary key autoincrement, name varchar(20), "
				+ "namePinyin varchar(20), nickName varchar(20), address varchar(30), company varchar(20), birthday varchar(20), "
				+ "note varchar(40), image integer, groupId integer, hajoin int DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/** Runs one statement. */
	public void execSingle(String sql) {
		execSQL(sql);
	}

	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}
}
