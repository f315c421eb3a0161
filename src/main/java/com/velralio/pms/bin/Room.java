/*
 * FangLiangConnect fills one of these from each element of the roomList array.
 */
package com.velralio.pms.bin;

/**
 * 每日房量
 * 
 */
public class Room {
	public String en="";
	public String month="";
	public String day="";
	public String date="";
	public int isToday;
	public int roomCount;
	public int totalCount;

}
