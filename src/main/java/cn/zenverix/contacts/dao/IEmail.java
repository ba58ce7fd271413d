package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.Email;

import java.util.List;

/**
 * 邮箱业务接口
 *
 */
public interface IEmail {
	/**
	 * 保存邮箱
	 * @param email  邮箱对象
	 */
	public void insert(Email email);

	
	
	/**
	 * 删除邮箱
	 * @param id  邮箱编号
	 */
	public void delete(int id);
	
	
	/**
	 * 更新邮箱
	 * @param email  邮箱对象  
	 */
	public void update(Email email);
	
	
	
	
	/**
	 * 根据条件获取邮箱
	 * @param condition  条件
	 */
	public List<Email> getEmailsByCondition(String condition);
	
	

}
