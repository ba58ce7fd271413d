package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.Contact;

import java.util.List;

/**
 * 联系人业务接口
 *
 */
public interface IContact {

	
	/**
	 * 保存联系人
	 * @param contact  联系人对象
	 */
	public void insert(Contact contact);

	
	
	/**
	 * 删除联系人
	 * @param id  联系人编号
	 */
	public void delete(int id);
	/**
	 * 删除所有
	 */
	public void deleteAll();
	public void joinddle(String id);
	/**
	 * 更新联系人
	 * @param contact  联系人对象
	 */
	public void update(Contact contact);
	
	/**
	 * 根据条件获取联系人
	 * @param condition  条件
	 */
	public List<Contact> getContactsByCondition(String condition);
	
	public void changeGroup(String sql);
	
}
