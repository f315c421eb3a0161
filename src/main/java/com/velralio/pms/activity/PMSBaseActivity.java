/*
 * Gives every screen the same defaults for the title bar, transitions and network callbacks, and
 * one way back to login when the session has expired; subclasses mainly implement onConnectFinish.
 */
package com.velralio.pms.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velralio.baseframe.baseui.BaseActivity;
import com.velralio.baseframe.baseui.BaseActivityManager;
import com.velralio.baseframe.net.UIData;
import com.velralio.pms.R;

/**
 * 应用的基础页面：标题栏左侧为返回，网络回调除 onConnectFinish 外取默认处理
 */
public abstract class PMSBaseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void setButtonLeft(Button btn) {
		btn.setText(R.string.back);
	}

	@Override
	public void setButtonRight(Button btn) {
		btn.setVisibility(View.INVISIBLE);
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
	public void onConnectError(UIData networkData) {
		// Errors are forwarded, so onConnectFinish must cope with error data too.
		onConnectFinish(networkData);
	}

	@Override
	public void onClick(View v) {
	}

	public void turnToLogin() {
		turnToLogin(this);
	}

	/** 登录失效：关闭所有页面，回到登录页 */
	static void turnToLogin(Activity activity) {
		Toast.makeText(activity, R.string.token_timeout, Toast.LENGTH_SHORT).show();
		// Finishes every activity registered with BaseActivityManager before opening login.
		BaseActivityManager.getInstance().finishAll();
		Intent intent = new Intent(activity, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK starts login in a fresh task and clears anything left in the
		// old one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
