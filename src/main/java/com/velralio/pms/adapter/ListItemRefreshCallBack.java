/*
 * Called by an adapter each time it binds a row, with that row's position.
 */
package com.velralio.pms.adapter;

/**
 * 刷新ListItem的回调接口
 *
 */
public interface ListItemRefreshCallBack {
	public void itemRefresh(int position);
}
