package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 订单详情数据
 */
public class OrderDetailRoomType {

	/**
	 * 房型ID
	 */
	public int roomTypeID;

	/**
	 * 房型名称
	 */
	public String roomTypeName;

	/**
	 * 房间列表
	 */
	public ArrayList<OrderDetailHotelRoom> roomList;

}
