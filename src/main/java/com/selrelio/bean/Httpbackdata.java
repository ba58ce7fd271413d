/*
 * Holds one parsed network reply: an integer result type, a single-record string and a list
 * string, which PushApplication.strToMap turns into key-value maps when a getter asks. Only a
 * result type of 1 counts as success.
 */
package com.selrelio.bean;

import com.selrelio.app.PushApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class Httpbackdata {

	private int restype; // 返回类型值
	private String data; // 返回的数据
	private String datalist; // 返回列表类型的数据
	
	/**
	 * 网络返回的数据处理后进入 数据持有类
	 * 
	 * @param rtype
	 *            返回类型值
	 * @param rdata
	 *            返回的数据
	 */
	public Httpbackdata(int rtype, String rdata) {
		restype = rtype;
		data = rdata;
		System.out.println(rdata);
	}


	public Httpbackdata() {

	}

	public void setRestype(int s) {
		restype = s;
	}

	public void setData(String s) {
		data = s;
	}

	public void setDataList(String s) {
		datalist = s;
	}
	
	
	/**
	 * 返回类型值
	 */
	public int getRestype() {
		return restype;
	}

	public HashMap<String, String> getDataMap() {
		// Parses data anew on each call instead of keeping a stored map.
		return PushApplication.getInstance().strToMap(data);
	}

	/**
	 * 获取列表类型的数据,数据用##区分
	 */
	public ArrayList<HashMap<String, String>> getDataListArray() {

		// Splitting on "##" gives one record per piece, so "a##b" yields two maps in that order;
		// datalist is set only by setDataList, so calling this first throws NullPointerException.
		String[] ary = datalist.split("##");
		ArrayList<HashMap<String, String>> outlist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		int l = ary.length;
		PushApplication.getInstance().trace(datalist);
		for (int i = 0; i < l; i++) {
			PushApplication.getInstance().trace(ary[i]);
			map = PushApplication.getInstance().strToMap(ary[i]);
			outlist.add(map);
		}
		return outlist;
	}

	/**
	 * 返回的数据
	 */
	public String getData() {
		return data;
	}

	public String getDataList() {
		return datalist;
	}
	
	public boolean isSuccess() {
		return 1 == restype;
	}

	@Override
	public String toString() {
		return "Httpbackdata [restype=" + restype + ", data=" + data + "]";
	}

}
