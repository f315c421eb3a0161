/*
 * Callbacks a screen implements for request start (with its priority), failure, network error,
 * cancel and success; each outcome except cancel carries UIData.
 */
package com.velralio.baseframe.net;

/**
 * 定义了对应UI的网络异常处理
 */
public interface UICallback {

    /**
     * @param priority 请求优先级
     */
    public void onUIStart(HttpPriority priority);

    public void onFail(UIData errorInfo);

    public void onNetError(UIData netErrorInfo);

    public void onNetCancel();

    public void onSucess(UIData succeedInfo);
}
