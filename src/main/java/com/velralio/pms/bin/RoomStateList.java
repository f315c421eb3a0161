package com.velralio.pms.bin;

import java.util.ArrayList;

/**
 * One date of the room table; nextDate and preDate page it.
 */
public class RoomStateList {
	/**日期*/
	public String date;
	/**是否是今天 1:是今天*/
	public int isToday;
	/**下一页日期*/
	public String nextDate;
	/**上一页日期*/
	public String preDate;
	/**房态列表*/
	public ArrayList<RoomStateValues> value;
	
}
