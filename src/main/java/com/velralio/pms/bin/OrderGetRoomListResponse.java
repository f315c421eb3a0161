package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 订单房价查询数据
 */
public class OrderGetRoomListResponse extends Response {



	/**
	 * 酒店房型
	 */
	public ArrayList<OrderDetailRoomType> hotelRoomList;

}
