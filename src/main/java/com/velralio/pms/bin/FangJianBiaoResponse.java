/*
 * Room-state reply; FangJianBiaoConnect fills roomList from the data object's roomList array.
 */
package com.velralio.pms.bin;

import java.util.ArrayList;

public class FangJianBiaoResponse extends Response {
	public ArrayList<RoomStateList> roomList;

}
