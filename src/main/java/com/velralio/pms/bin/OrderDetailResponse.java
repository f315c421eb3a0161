package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 订单详情数据
 */
public class OrderDetailResponse extends Response {

	/**
	 * 入住时间
	 */
	public String arriveDate = "";

	/**
	 * 离开时间
	 */
	public String leaveDate = "";

	/**
	 * 房型ID
	 */
	public int roomTypeID = 0;

	/**
	 * 房型名称
	 */
	public String roomTypeName = "";

	/**
	 * 房号ID
	 */
	public int roomID = 0;

	/**
	 * 房号号码
	 */
	public String roomName = "";

	/**
	 * 定单渠道ID
	 */
	public int channelID = 0;

	/**
	 * 定单渠道名称(用来保存)
	 */
	public String channelName = "";


	/**
	 * 房价政策ID
	 */
	public int rpTypeID = 0;

	/**
	 * 房价政策名称
	 */
	public String rpName = "";

	/**
	 * 价格  例：300,200,100
	 */
	public String costTotal = "";

	/**
	 * 客人姓名
	 */
	public String guestName = "";

	/**
	 * 备注
	 */
	public String remark = "";

	/**
	 * 订单状态 1：待确认 2：待入住 3:已入住 4:已离店 5:已取消 6:无单
	 */
	public int resStatus;

	/**
	 * 酒店房型
	 */
	public ArrayList<OrderDetailRoomType> hotelRoomList;

	/**
	 * 渠道
	 */
	public ArrayList<OrderDetailChannel> channelList;

	/**
	 * 价格走势
	 */
	public ArrayList<OrderDetailRate> rateList;

	/**
	 * 房价计划
	 */
	public ArrayList<OrderDetailRp> rpList;

	/**
	 * 订单号
	 */
	public int resID;

	/**
	 * 批次ID
	 */
	public int batchID;

	/**
	 * 外部订单号
	 */
	public int otaResID;

	/**
	 * 房价   例：200;170;300;350 
	 */
	public String rates;

}
