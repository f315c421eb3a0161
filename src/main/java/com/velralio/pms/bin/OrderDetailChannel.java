package com.velralio.pms.bin;

/**
 * One choice in OrderDetailResponse.channelList.
 */
public class OrderDetailChannel {
	/** 渠道ID */
	public int id;
	/** 渠道父ID */
	public int pid;
	/** 渠道名称 */
	public String name;
}
