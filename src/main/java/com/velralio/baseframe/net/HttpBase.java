/*
 * Builds the Header object that setRequestData adds to request JSON. It holds fixed channel,
 * device and version values plus a sessionId read through BaseSPConfig, which defaults to an empty
 * string.
 */
package com.velralio.baseframe.net;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.config.BaseSPConfig;

public class HttpBase {
    public JSONObject getBaseHeader() {
        BaseSPConfig spConfig = BaseSPConfig.getInstance();
        JSONObject joHead = new JSONObject();
        joHead.put("channelId", "ew");
        joHead.put("deviceId", "web");
        joHead.put("version", "200");
        joHead.put("sessionId", spConfig.getString("elong", "sessionId", ""));
        return joHead;
    }
}
