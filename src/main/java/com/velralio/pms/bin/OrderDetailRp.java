package com.velralio.pms.bin;

/**
 * 订单房价计划
 */
public class OrderDetailRp {

	/**
	 * 房价计划ID
	 */
	public int rpID;

	/**
	 * 房型ID
	 */
	public int roomTypeID;

	/**
	 * 房价计划名称
	 */
	public String rpName;

	/**
	 * 连续住宿晚数
	 */
	public int consecutiveNights;

	/**
	 * 预订提前天数
	 */
	public int advanceDays;

	/**
	 * 房价计划类型ID
	 */
	public int rpTypeID;

}
