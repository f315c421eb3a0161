/*
 * Base for request classes: adapts the framework's response callback to CommandType and reads
 * integers leniently.
 */
package com.velralio.pms.connect;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.CommandEnumInterface;
import com.velralio.baseframe.net.crmapi.BaseAPI;

public class PMSConnect extends BaseAPI {

	public void onHttpResponse(JSONObject httpResponse, CommandType commandType) {

	}

	@Override
	public void onDataResponse(JSONObject httpResponse,
			CommandEnumInterface commandType) {

		// Throws ClassCastException for any other CommandEnumInterface implementation.
		onHttpResponse(httpResponse, (CommandType) commandType);

	}

	public int getInteger(JSONObject data, String key) {
		String res = data.getString(key);
		int integer = 0;
		// Missing or empty values give 0; text such as "1.5" makes parseInt throw.
		if (null != res && !res.equals("")) {
			integer = Integer.parseInt(res);
		}
		return integer;
	}

}
