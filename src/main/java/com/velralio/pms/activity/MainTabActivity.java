/*
 * Hosts four tab activities switched by a radio group, and binds a background service whose
 * callback changes the look of the xiaoxi button. The service is bound in onCreate with
 * auto-create; once connected, this activity registers itself as the callback and starts the
 * service's timer, and on destroy it stops the timer and unbinds.
 */
package com.velralio.pms.activity;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.velralio.pms.R;
import com.velralio.pms.backgroundnoti.BackgroundCallback;
import com.velralio.pms.backgroundnoti.BackgroundNotificationService;

/**
 * 主页：房态、数据、消息、设置（酒店列表）四个标签，并接收后台新订单提醒
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,
		BackgroundCallback, ServiceConnection {

	private BackgroundNotificationService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		// These tags must match the strings used in onCheckedChanged.
		addTab("fangtai", FangTaiActivity.class);
		addTab("shuju", ShuJuActivity.class);
		addTab("xiaoxi", XiaoxiActivity.class);
		addTab("shezhi", HotelManagerActivity.class);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
		bindService(new Intent(this, BackgroundNotificationService.class), this, BIND_AUTO_CREATE);
	}

	private void addTab(String tag, Class<?> cls) {
		TabHost host = getTabHost();
		host.addTab(host.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_radio_fangtai:
			getTabHost().setCurrentTabByTag("fangtai");
			break;
		case R.id.main_radio_shuju:
			getTabHost().setCurrentTabByTag("shuju");
			break;
		case R.id.main_radio_xiaoxi:
			// Opening xiaoxi restores the normal icon, clearing the notice set by
			// backgroundCallback.
			setXiaoxiLook(R.drawable.tab_xiaoxi_selector);
			getTabHost().setCurrentTabByTag("xiaoxi");
			break;
		case R.id.main_radio_shezhi:
			getTabHost().setCurrentTabByTag("shezhi");
			break;
		default:
			break;
		}
	}

	/** 有新订单时消息标签换成提醒样式，打开消息后恢复 */
	@Override
	public void backgroundCallback(Object object) {
		setXiaoxiLook(R.drawable.tab_xiaoxi_notify_selector);
	}

	private void setXiaoxiLook(int drawable) {
		RadioButton xiaoxi = (RadioButton) findViewById(R.id.main_radio_xiaoxi);
		xiaoxi.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		xiaoxi.setTag(drawable);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast works only with the service's own local binder, so the service must run in this
		// process.
		service = ((BackgroundNotificationService.MyBinder) binder).getService();
		service.setBackgroundCallback(this);
		service.startTimer();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	protected void onDestroy() {
		// service is null if the connection never completed or was lost, so the timer is stopped
		// only when there is one.
		if (service != null) {
			service.stopTimer();
		}
		unbindService(this);
		super.onDestroy();
	}
}
