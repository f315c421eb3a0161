package com.velralio.pms.bin;

/**
 * 保存/修改参数
 */
public class OrderSaveResDetail {

	/**
	 * 入住时间
	 */
	public String beginDate;

	/**
	 * 离开时间
	 */
	public String endDate;

	/**
	 * 房型ID
	 */
	public int roomTypeID;

	/**
	 * 房型名称
	 */
	public String roomTypeName;

	/**
	 * 房号ID
	 */
	public int roomID;

	/**
	 * 房号号码
	 */
	public String roomName;

	/**
	 * 定单渠道ID
	 */
	public int channelID;

	/**
	 * 定单渠道名称(用来保存)
	 */
	public String channelName;
	
	/**
	 * 父渠道id
	 */
	public int channelPID;

	/**
	 * 房价计划
	 */
	public int rpTypeID;

	/**
	 * 房价计划名称
	 */
	public String rpName;

	/**
	 * 房价 例：200,180,190
	 */
	public String costTotal;

	/**
	 * 客人姓名
	 */
	public String guestName;

	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 走势
	 */
	public String rateList;


	/**预计到店时间*/
	public String arriveTime;
  
	/**操作人*/
	public String user;

}
