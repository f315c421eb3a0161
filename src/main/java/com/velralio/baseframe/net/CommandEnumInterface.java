/*
 * Contract for command types; the getEnumValue string names the request action.
 */
package com.velralio.baseframe.net;

/**
 * 加载数据调用接口
 */
public interface CommandEnumInterface {

    public abstract String getEnumValue();
}
