package cn.zenverix.contacts.dao;

import cn.zenverix.contacts.model.Msg;

import java.util.List;

/**
 * 短信联系人业务接口
 *
 */
public interface IMsg {

	/**
	 * 保存短信联系人
	 * @param msg 短信联系人对象
	 */
	public void insert(Msg msg);
	
	
	
	
	public void deleteAll();
	
	/*
	 * 根据条件获取短信
	 * @param condition  条件
	 */
	public List<Msg> getMsgsByCondition(String condition);
	
	
	
}
