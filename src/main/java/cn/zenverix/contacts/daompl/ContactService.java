/*
 * Stores contacts in the tbl_contact table through a DBHelper built from the given Context. Writes
 * go through ContentValues maps or SQL strings, and getContactsByCondition maps each row back into
 * a Contact. The hajoin column, set to 1 by joinddle, decides the isDdle flag when reading and
 * puts those contacts first in query results. deleteAll and updata both rebuild the table empty.
 */
package cn.zenverix.contacts.daompl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zenverix.contacts.dao.IContact;
import cn.zenverix.contacts.db.DBHelper;
import cn.zenverix.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人业务服务类
 */
public class ContactService  implements IContact{
	//数据库创建帮助类
		private DBHelper dbHelper;
		
		/**
		 * 构造方法
		 * @param context  Context对象
		 */
		public ContactService(Context context){
			//创建数据库帮助对象
			dbHelper = new DBHelper(context);
		}
		
		/**
		 * 保存联系人
		 */
		@Override
		public void insert(Contact contact) {
			 // hajoin is not put here, so in the schema that deleteAll creates a new row starts
			 // with hajoin 0.
			 ContentValues cv = new ContentValues();
		        cv.put("name", contact.getName());
		        cv.put("namePinyin", contact.getNamePinyin());
		        cv.put("nickName", contact.getNickName());
		        cv.put("address", contact.getAddress());
		        cv.put("company", contact.getCompany());
		        cv.put("birthday", contact.getBirthday());
		        cv.put("note", contact.getNote());
		        cv.put("image", contact.getImage());
		        cv.put("groupId", contact.getGroupId());	
		        dbHelper.insert("tbl_contact", cv);   	
			
		}
		/**
		 * 删除联系人
		 */
		@Override
		public void delete(int id) {
			// The int id is formatted straight into the statement, e.g. id 5 gives delete from
			// tbl_contact where id=5.
			String sql = "delete from tbl_contact where id=%s";
			sql = String.format(sql, id);
			dbHelper.execSQL(sql);
			
		}

		@Override
		public void deleteAll() {
			// Rather than deleting rows, the table is dropped and recreated, so it comes back
			// empty with hajoin defaulting to 0.
			String sql = "drop table if exists tbl_contact";
			dbHelper.execSQL(sql);
			sql = "create table if not exists tbl_contact("
				    + "id integer primary key autoincrement,"
				    + "name varchar(20),"
				    + "namePinyin varchar(20),"
				    + "nickName varchar(20),"
				    + "address varchar(30),"
				    + "company varchar(20),"
				    + "birthday varchar(20),"
				    + "note varchar(40),"
				    + "image integer,"
				    + "groupId integer," +"hajoin  int DEFAULT 0 )";
			dbHelper.execSQL(sql);
		}
		/**
		 * Runs the same drop and create as deleteAll.
		 */
		public  void updata(){
			String sql = "drop table if exists tbl_contact";
			dbHelper.execSQL(sql);
			sql = "create table if not exists tbl_contact("
				    + "id integer primary key autoincrement,"
				    + "name varchar(20),"
				    + "namePinyin varchar(20),"
				    + "nickName varchar(20),"
				    + "address varchar(30),"
				    + "company varchar(20),"
				    + "birthday varchar(20),"
				    + "note varchar(40),"
				    + "image integer,"
				    + "groupId integer," +"hajoin  int DEFAULT 0 )";
			dbHelper.execSQL(sql);
		}

	@Override
	public void joinddle(String id) {
		// Only hajoin is written, so the other columns of the matching row keep their values; an
		// id that matches no row changes nothing.
		ContentValues cv = new ContentValues();
		cv.put("hajoin", 1);
		dbHelper.update("tbl_contact", cv, "id= ? ", new String[]{id});
	
		
	}
		
		/**
		 * 更新联系人
		 */
		@Override
		public void update(Contact contact) {
			 // hajoin is left out of the values, so editing a contact keeps its joinddle mark.
			 ContentValues cv = new ContentValues();
		        cv.put("name", contact.getName());
		        cv.put("namePinyin", contact.getNamePinyin());
		        cv.put("nickName", contact.getNickName());
		        cv.put("address", contact.getAddress());
		        cv.put("company", contact.getCompany());
		        cv.put("birthday", contact.getBirthday());
		        cv.put("note", contact.getNote());
		        cv.put("image", contact.getImage());
		        cv.put("groupId", contact.getGroupId());	 
		        dbHelper.update("tbl_contact", cv, "id= ? ", new String[]{contact.getId()+""});
		}

		/**
		 * 根据条件获取联系人
		 */
		@Override
		public List<Contact> getContactsByCondition(String condition) {
			// condition is pasted in as the whole where clause, so callers must pass a complete
			// SQL expression, e.g. groupId=2, or 1=1 for every contact; rows with hajoin 1 sort
			// ahead of the rest, each part ordered by namePinyin.
			String sql = "select *from tbl_contact where %s  order by hajoin desc,  namePinyin asc ";
			sql = String.format(sql, condition);
			Cursor cursor = dbHelper.rawQuery(sql);
			//创建集合对象
			List<Contact> contacts =  new ArrayList<Contact>();
			int tmp ;
			//循环遍历游标中的数据
			while(cursor.moveToNext()){		
				Contact contact = new Contact();
				contact.setId(cursor.getInt(cursor.getColumnIndex("id")));
				contact.setName(cursor.getString(cursor.getColumnIndex("name")));
				contact.setNamePinyin(cursor.getString(cursor.getColumnIndex("namePinyin")));
				contact.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				contact.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				contact.setCompany(cursor.getString(cursor.getColumnIndex("company")));
				contact.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				contact.setNote(cursor.getString(cursor.getColumnIndex("note")));
				contact.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
				contact.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
				tmp=cursor.getInt(cursor.getColumnIndex("hajoin"));
				// Only the value 1 counts as marked; 0 or any other value gives false.
				if(tmp==1){
					
					contact.setIsDdle(true);
					
				}else{
					contact.setIsDdle(false);
				
				}
				contacts.add(contact);				
			}
			// The list is filled before the cursor and dbHelper are closed, so it stays usable
			// afterwards.
			cursor.close();
			dbHelper.close();
			return contacts;
		}
		@Override
		public void changeGroup(String sql) {
			// The caller-built statement is passed on unchanged.
			dbHelper.execSingle(sql);
			
		}
}
