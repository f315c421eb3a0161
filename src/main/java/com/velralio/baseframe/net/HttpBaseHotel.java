/*
 * Subclass of HttpBase whose header is exactly the inherited one.
 */
package com.velralio.baseframe.net;

import com.alibaba.fastjson.JSONObject;

public class HttpBaseHotel extends HttpBase {

    @Override
    public JSONObject getBaseHeader() {
        return super.getBaseHeader();
    }
}
