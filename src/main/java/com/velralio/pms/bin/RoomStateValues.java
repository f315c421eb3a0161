package com.velralio.pms.bin;

/**
 * One cell of the room table; sort holds the room number.
 */
public class RoomStateValues {
	/**房名*/
	public String roomName="";
	/**订单号*/
	public int resID;
	/**房ID*/
	public int roomID;
	/** 客房类型*/
	public int roomTypeID;
	/**订单状态*/
	public int roomStatus;
	/**房号*/
	public int sort;
}
