/*
 * Common reply fields; errorCode stays -1 until a parsed reply sets one.
 */
package com.velralio.pms.bin;

public class Response {
	/**
	 * 错误码
	 */
	public int errorCode = -1;

	/**
	 * 错误信息
	 */
	public String errorMessage = "";
}
