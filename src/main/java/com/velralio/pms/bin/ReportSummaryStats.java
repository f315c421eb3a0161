package com.velralio.pms.bin;

/**
 * 营收统计明细
 * 
 */
public class ReportSummaryStats {
	/**
	 * 日期
	 */
	public String date;

	/**
	 * 入住率
	 */
	public String occupancyRates;

	/**
	 * 间夜数
	 */
	public String roomNights;

	/**
	 * 均价
	 */
	public String avgPrice;

	/**
	 * 销售额
	 */
	public String price;

	/**
	 * 实际收入
	 */
	public String income;

	/**
	 * 佣金
	 */
	public String commission;
}
