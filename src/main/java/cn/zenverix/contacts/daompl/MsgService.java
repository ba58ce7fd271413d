/*
 * Keeps text messages in the tb_msg table through a Msg_DBHelper. insert builds a quoted SQL
 * statement with escaped text fields, getMsgsByCondition reads rows back into Msg objects, and
 * deleteAll and dropTable clear either the rows or the whole table.
 */
package cn.zenverix.contacts.daompl;

import android.content.Context;
import android.database.Cursor;

import cn.zenverix.contacts.dao.IMsg;
import cn.zenverix.contacts.db.Msg_DBHelper;
import cn.zenverix.contacts.model.Msg;

import java.util.ArrayList;
import java.util.List;

public class MsgService implements IMsg {
	private Msg_DBHelper dbHelper;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public MsgService(Context context){
		//创建数据库帮助对象
		dbHelper = new Msg_DBHelper(context);
	}
	

         public void dropTable() {
		
		// Unlike deleteAll, this removes the table itself, not only its rows.
		String sql="drop table if exists tb_msg";
		dbHelper.execSQL(sql);
		
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escape(String value) {
		// Doubling each quote keeps it inside the literal, e.g. it's becomes it''s; null passes
		// through, and String.format then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 保存短信联系人
	 */
    @Override
	public void insert(Msg msg) {
		// Every value is wrapped in quotes; only the four text fields go through escape.
		String sql = "insert into tb_msg(id,threadId,address,person,msgMark,msgDate,content) "
				+ "values('%s','%s','%s','%s','%s','%s','%s')";
		sql = String.format(sql, msg.getId(),msg.getThreadId(),
				escape(msg.getAddress()),escape(msg.getPerson()),msg.getMsgMark(),escape(msg.getMsgDate()),escape(msg.getContent()));
		//执行sql语句
		dbHelper.execSQL(sql);
	}
    @Override
	public void deleteAll() {
		String sql = "delete from tb_msg where 1=1";
		dbHelper.execSQL(sql);
		
		
	}
	/**
	 * 根据条件获取短信
	 */
	@Override
	public List<Msg> getMsgsByCondition(String condition) {
		//拼装sql语句
		String sql = "select *from tb_msg where %s";
		// condition becomes the whole where clause, e.g. threadId=3; with no order by, rows come
		// back in whatever order the database returns.
		sql = String.format(sql, condition);
		//获取游标对象
		Cursor cursor = dbHelper.rawQuery(sql);
		//创建集合对象
		List<Msg> msgs =  new ArrayList<Msg>();
		//循环遍历游标中的数据
		while(cursor.moveToNext()){
			
			//创建短信对象，并把游标中的数据映射到短信对象			
			Msg msg = new Msg();
			msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
			msg.setThreadId(cursor.getInt(cursor.getColumnIndex("threadId")));
			msg.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			msg.setPerson(cursor.getString(cursor.getColumnIndex("person")));
			msg.setMsgMark(cursor.getInt(cursor.getColumnIndex("msgMark")));
			msg.setMsgDate(cursor.getString(cursor.getColumnIndex("msgDate")));
			msg.setContent(cursor.getString(cursor.getColumnIndex("content")));

			//把短信对象封装到集合中
			msgs.add(msg);				
		}
		cursor.close();
		dbHelper.close();
		return msgs;
	}
	
}
