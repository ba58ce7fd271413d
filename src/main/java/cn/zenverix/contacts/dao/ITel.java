package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.Tel;

import java.util.List;

/**
 * 电话业务接口
 *
 */
public interface ITel {
	/**
	 * 保存电话
	 * @param tel  电话对象
	 */
	public void insert(Tel tel);

	
	
	/**
	 * 删除电话
	 * @param id  电话编号
	 */
	public void delete(int id);
	
	
	
	/**
	 * 更新电话
	 * @param tel   电话对象
	 */
	public void update(Tel tel);
	
	
	
	
	/**
	 * 根据条件获取电话
	 * @param condition  条件
	 */
	public List<Tel> getTelsByCondition(String condition);
	
	

}
