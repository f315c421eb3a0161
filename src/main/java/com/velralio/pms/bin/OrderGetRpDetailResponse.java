package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 订单房价查询数据
 */
public class OrderGetRpDetailResponse extends Response {
	/**
	 * 价格 （例：200,180,190）
	 */
	public String costTotal = "";
	
	/**
	 * 价格走势
	 */
	public ArrayList<OrderDetailRate> rateList;

}
