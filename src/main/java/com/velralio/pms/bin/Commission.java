/*
 * One channel's row in ReportCommissionResponse.commissionList.
 */
package com.velralio.pms.bin;

public class Commission {
	/**
	 * 渠道名
	 */
	public String channelName;
	/**
	 * 预订间夜
	 */
	public int roomNights;
	/**
	 * 佣金
	 */
	public float commission;
}
