/*
 * Same defaults as PMSBaseActivity for pages shown inside the main tabs, except that the button
 * setters leave the buttons untouched; errors reach onConnectFinish, and session expiry reuses
 * PMSBaseActivity.turnToLogin.
 */
package com.velralio.pms.activity;

import android.view.View;
import android.widget.Button;

import com.velralio.baseframe.baseui.BaseTabActivity;
import com.velralio.baseframe.net.UIData;

/**
 * 主页各标签页的基础页面：没有自己的标题栏，网络回调除 onConnectFinish 外取默认处理
 */
public abstract class PMSBaseTabActivity extends BaseTabActivity implements View.OnClickListener {

	@Override
	public void setButtonLeft(Button button) {
	}

	@Override
	public void setButtonRight(Button button) {
	}

	@Override
	public boolean buttonLeftOnClick() {
		return false;
	}

	@Override
	public boolean buttonRightOnClick() {
		return false;
	}

	@Override
	public CharSequence setTitleText() {
		return getTitle();
	}

	@Override
	public int[] setOverridePendingTransitionOnCreat() {
		return null;
	}

	@Override
	public int[] setOverridePendingTransitionFinish() {
		return null;
	}

	@Override
	public void onConnectStart() {
	}

	@Override
	public void onConnectCancel() {
	}

	@Override
	public void onConnectError(UIData uiData) {
		// Forwarded, so onConnectFinish sees error results as well.
		onConnectFinish(uiData);
	}

	@Override
	public void onClick(View v) {
	}

	public void turnToLogin() {
		// Reuses the static version, so both base classes return to login the same way.
		PMSBaseActivity.turnToLogin(this);
	}
}
