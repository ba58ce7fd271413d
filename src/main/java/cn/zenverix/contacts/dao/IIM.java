package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.IM;

import java.util.List;

/**
 * IM业务接口
 *
 */
public interface IIM {
	/**
	 * 保存IM
	 * @param iM
	 */
	public void insert(IM iM);

	
	
	/**
	 * 删除IM 
	 * @param id  IM编号
	 */
	public void delete(int id);
	
	
	/**
	 * 更新IM 
	 * @param iM   IM对象
	 */
	public void update(IM iM);
	
	
	
	
	/**
	 * 根据条件获取IM 
	 * @param condition  条件 
	 */
	public List<IM> getIMsByCondition(String condition);
	
	

}
