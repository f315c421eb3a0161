package com.velralio.pms.bin;

/**
 * 价格走势
 */
public class OrderDetailRate {

	/**
	 * 日期
	 */
	public String date="";

	/**
	 * 价格
	 */
	public String price="";

}
