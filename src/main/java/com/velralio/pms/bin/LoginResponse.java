/*
 * Login reply carrying a token, a hotel list, one hotel's ID and name, and a date.
 */
package com.velralio.pms.bin;

import java.util.ArrayList;

public class LoginResponse extends Response {
	public String token = "";
	/** 酒店列表 */
	public ArrayList<Hotel> hotelList;

	public String hotelName = "";
	public int hotelID;

	public String date = "";
}
