package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 
 * 订单查询
 */
public class OrderSearchResponse extends Response {
	/**
	 * 时间戳
	 */
	public String timeStamp;
	
	/**
	 * 订单集合
	 */
	public ArrayList<OrderSearchInfo> resList;
	
	/**
	 * 查找总数
	 */
	public int resCount;
	
	/**
	 * 页码
	 */
	public String pageIndex;
}
