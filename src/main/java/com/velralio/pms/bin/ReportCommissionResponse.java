package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * 佣金统计
 * 
 */
public class ReportCommissionResponse extends Response {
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
	 * 佣金统计
	 */
	public ArrayList<Commission> commissionList;
}
