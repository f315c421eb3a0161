/*
 * Names each request kind with its server path; HttpCommand takes a constant through
 * CommandEnumInterface, and getValue and getEnumValue both return the path. UIData carries the
 * constant back, and BackgroundNotificationService casts it and switches on it to pick SEARCH.
 */
package com.velralio.pms.connect;

import com.velralio.baseframe.net.CommandEnumInterface;

public enum CommandType implements CommandEnumInterface {
	/** 登录 */
	LOGIN("user/login"),
	
	/**房量统计*/
	ROOMCOUNT("hotel/roomCount"),
	
	/**房态查询*/
	ROOMSTATUS("hotel/roomStatus"),
	
	/**订单详情查询 */
	ORDERDEATIL("order/detail"),
	
	/**房型房号查询 */
	ORDERGETROOMLIST("order/getRoomList"),
	
	/**价格查询*/
	ORDERGETRPDETAIL("order/getRpDetail"),
	
	
	/**新调单查询*/
	ORDERBOOK("order/book"),
	
	/**点击保存*/
	SAVE("order/save"),
	
	
	/**营收统计*/
	SUMMARY("report/summary"),
	
	/**佣金*/
	COMMISSION("report/commission"),
	
	/**轮询新单*/
	SEARCH("order/search");
	
	private final String value;

	public String getValue() {
		return value;
	}

	CommandType(String value) {
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public String getEnumValue() {
		return value;
	}

}
