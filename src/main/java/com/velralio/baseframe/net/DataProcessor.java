package com.velralio.baseframe.net;

import com.alibaba.fastjson.JSONObject;

/**
 * 加载数据接口
 */
public interface DataProcessor {

    /**
     * 回调方法，用来再次拼装数据
     */
    public abstract void onDataResponse(JSONObject response,
                                        CommandEnumInterface commandType);
}
