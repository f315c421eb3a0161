/*
 * One hotel entry, as listed in LoginResponse.hotelList.
 */
package com.velralio.pms.bin;

public class Hotel {
	public int hotelID;
	public String hotelName;
}
