/*
 * BackgroundNotificationService calls this with null when a poll finds orders.
 */
package com.velralio.pms.backgroundnoti;

/**
 * 后台消息提示
 */
public interface BackgroundCallback {
	public void backgroundCallback(Object object);
}
