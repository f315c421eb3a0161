/*
 * Carries one network result to the UI: the command it answers and the parsed response object,
 * which receivers cast to their own response type, as LoginActivity does.
 */
package com.velralio.baseframe.net;

/**
 * 网络请求返回给界面的数据：请求类型和解析后的应答对象
 */
public class UIData {

	private CommandEnumInterface requestTypeInterface;

	private Object responseObj;

	public CommandEnumInterface getRequestTypeInterface() {
		return requestTypeInterface;
	}

	public void setRequestTypeInterface(CommandEnumInterface requestTypeInterface) {
		this.requestTypeInterface = requestTypeInterface;
	}

	public Object getResponseObj() {
		return responseObj;
	}

	public void setResponseObj(Object responseObj) {
		this.responseObj = responseObj;
	}
}
