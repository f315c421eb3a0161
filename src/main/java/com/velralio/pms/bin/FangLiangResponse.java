/*
 * Room-count reply filled by FangLiangConnect; fields keep their defaults when data is absent.
 */
package com.velralio.pms.bin;

import java.util.ArrayList;

public class FangLiangResponse extends Response {
	/**时间*/
	public String date="";
	
	/**房态*/
	public int roomStatus;
	
	public ArrayList<Room> roomList;
	
	

}
