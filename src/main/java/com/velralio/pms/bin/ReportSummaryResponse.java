package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 营收统计
 * 
 */
public class ReportSummaryResponse extends Response {
	/**
	 * 总入住率
	 */
	public String totalOccupancyRates;

	/**
	 * 总间夜数
	 */
	public String totalRoomNights;

	/**
	 * 总价均价
	 */
	public String totalAvgPrice;

	/**
	 * 总销售额
	 */
	public String totalPrice;

	/**
	 * 总收入
	 */
	public String totalIncome;

	/**
	 * 总佣金
	 */
	public String totalCommission;

	/**
	 * 查看日期
	 */
	public String date;

	/**
	 * 下一页日期
	 */
	public String nextDate;

	/**
	 * 上一页日期
	 */
	public String preDate;

	/**
	 * 营业收入
	 */
	public ArrayList<ReportSummaryStats> statsList;
}
