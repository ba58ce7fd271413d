package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.Group;

import java.util.List;

/**
 * 联系人分组业务接口
 *
 */
public interface IGroup {

	
	
	/**
	 * 保存联系人分组
	 * @param group  分组对象
	 */
	public void insert(Group group);

	
	
	/**
	 * 删除联系人分组
	 * @param id  分组编号
	 */
	public void delete(int id);
	
	
	
	/**
	 * 更新联系人分组
	 * @param group  分组对象
	 */
	public void update(Group group);
	
	

	/**
	 * 根据条件获取联系人分组
	 * @param condition  条件
	 */
	public List<Group> getGroupsByCondition(String condition);
	
}
