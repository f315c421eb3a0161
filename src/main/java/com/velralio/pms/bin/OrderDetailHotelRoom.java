package com.velralio.pms.bin;

/**
 * 订单详情数据
 */
public class OrderDetailHotelRoom {

	/**
	 * 房号ID
	 */
	public int roomID;

	/**
	 * 房号名称
	 */
	public String roomName;

	/**
	 * 房号
	 */
	public int sort;

}
