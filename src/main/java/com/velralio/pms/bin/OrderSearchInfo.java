package com.velralio.pms.bin;

/**
 * 
 * 订单查询
 */
public class OrderSearchInfo {
	/**
	 * 订单id
	 */
	public int resID;

	/**
	 * 入住日期
	 */
	public String arriveDate;
	
	
	/**
	 * 离店日期
	 */
	public String leaveDate;
	
	
	/**
	 * 客人姓名
	 */
	public String guestName;
	
	/**
	 * 总价
	 */
	public float costTotal;
	
	
	
	
	/**1 为原单 2为新增*/
	public int resType;
	
	public String timeline;
}
