package com.velralio.pms.bin;

/**
 * 保存/修改返回
 */
public class OrderSaveResponse extends Response {
	/**
	 * 订单id
	 */
	public int resID;

}
