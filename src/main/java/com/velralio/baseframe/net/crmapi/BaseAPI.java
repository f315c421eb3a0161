/*
 * Receives parsed responses through DataProcessor and hands them to a UI callback on the main
 * thread. onPreExecute signals a request's start and callBack2UI delivers mUIData; both check
 * mUICallBack only when the posted task runs, so a callback cleared in between receives nothing.
 */
package com.velralio.baseframe.net.crmapi;

import android.os.Handler;
import android.os.Looper;

import com.velralio.baseframe.net.CommandEnumInterface;
import com.velralio.baseframe.net.DataProcessor;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;

/**
 * 接口基类：HttpCommand 在工作线程里把应答交给 onDataResponse，子类解析后用 callBack2UI 回到主线程
 */
public abstract class BaseAPI implements DataProcessor {

	protected final String TAG = getClass().getSimpleName();

	/** 界面回调，HttpCommand.removeCallBack 会把它置空 */
	public UICallback mUICallBack;

	protected UIData mUIData;

	private HttpPriority httpPriority;

	public HttpPriority getHttpPriority() {
		// An unset priority counts as UIPriority.
		return httpPriority == null ? HttpPriority.UIPriority : httpPriority;
	}

	public void setHttpPriority(HttpPriority httpPriority) {
		this.httpPriority = httpPriority;
	}

	/** 请求创建时告诉界面开始加载 */
	public void onPreExecute() {
		runOnMainThread(new Runnable() {
			public void run() {
				if (mUICallBack != null) {
					mUICallBack.onUIStart(getHttpPriority());
				}
			}
		});
	}

	/** 在主线程把 mUIData 交给界面，回调已被移除时丢弃 */
	protected void callBack2UI(CommandEnumInterface type) {
		// Captured now, so a later change to mUIData cannot alter what this delivery carries.
		final UIData data = mUIData;
		runOnMainThread(new Runnable() {
			public void run() {
				if (mUICallBack != null) {
					mUICallBack.onSucess(data);
				}
			}
		});
	}

	private static void runOnMainThread(Runnable runnable) {
		// On the main thread the task runs at once, before the caller returns; from any other
		// thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
