/*
 * Abstract base screen that gives every subclass the same custom title bar, a full-screen loading
 * overlay and one shared way to receive network callbacks. onCreate sets up the window and
 * restores mBundle, then init() binds the title bar widgets and calls the subclass hooks that
 * label and style them. Network events arrive through the UICallback methods: the four result
 * methods dismiss the overlay before forwarding to the onConnect hooks, and onUIStart shows the
 * overlay only for UI-priority requests. Showing the overlay waits, through a Handler retry loop,
 * until the first pre-draw pass has set mCreated. Each instance registers with BaseActivityManager
 * on create and unregisters in onDestroy.
 */
package com.velralio.baseframe.baseui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.R;
import com.velralio.baseframe.log.Manx;
import com.velralio.baseframe.net.HttpManager;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;

/**
 * APP基础Activity : 所有的activity继承这个类 <br/>
 * baseSetButtonLeft baseSetButtonRight baseSetLeftView baseSetRightView
 * baseSetTitleView <br/>
 * 是对标题栏的封装，封装之后所有的activity里面有同样的标题样式 onNetCancel onSucess onFail
 * onNetError网络回调事件 对不同网络请求的调用操作
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements
		UICallback {
	/**
	 * Message code for the delayed retry of showing the loading overlay; closePopupWindow removes
	 * pending messages with this code.
	 */
	private static final int BASE_ACTIVITY_STATUS = -100;
	/** 标题对象 左对象 右对象 标题栏对象 加载动画*/
	private Button btnLeft = null, btnRight = null;
	private TextView textViewTitle = null;
	/**
	 * Title bar container; custom left, right and title views are added to it, and the overlay is
	 * anchored below it.
	 */
	private RelativeLayout mRelativeLayout = null;
	/**
	 * Layout inflated for the overlay; it is read only when the PopupWindow is first built, so
	 * changing it after the first show has no effect.
	 */
	private int loadingRes = R.layout.loading_dialog;
	/** 界面是否已开始绘制 默认为false*/
	private boolean mCreated = false;
	protected String TAG;
	/** 启动参数或保存的状态数据 */
	protected Bundle mBundle;
	private PopupWindow mPopupWindow;
	/** 界面未绘制时延迟重试显示加载框 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASE_ACTIVITY_STATUS:
				if (mCreated) {
					showPopupWindow();
				} else {
					// Polls every 500 ms until the first pre-draw sets mCreated, then hands over
					// to showPopupWindow.
					this.sendEmptyMessageDelayed(BASE_ACTIVITY_STATUS, 500);
				}
				break;
			}
		};
	};
	/**
	 * Animation pairs are {enter, exit} resource ids, read as index 0 and index 1 by
	 * overridePendingTransition in onCreate and finish.
	 */
	public static final int[] ANIM_LEFT_CREAT = { R.anim.push_left_in_noalpha,
			R.anim.hold };
	public static final int[] ANIM_RIGHT_FINISH = { R.anim.hold,
			R.anim.push_right_out_noalpha };
	/** 从左侧推入 */
	public static final int[] ANIM_PUSH_LEFT_CREAT = { R.anim.push_left_in,
			R.anim.push_left_out };
	/** 从右侧推出 */
	public static final int[] ANIM_PUSH_RIGHT_FINISH = { R.anim.push_right_in,
			R.anim.push_right_out };
	/** 缩放 */
	public static final int[] ANIM_ZOOM_CREAT = { R.anim.zoom_enter_weixin,
			R.anim.hold };
	/** 缩小 */
	public static final int[] ANIM_DEFLATION_FINISH = { R.anim.hold,
			R.anim.zoom_exit };
	/** 左轴缩放 */
	public static final int[] ANIM_LEFT_DEFLATION_CREAT = {
			R.anim.activity_open_enter, R.anim.activity_open_exit };
	/** 右轴缩小 */
	public static final int[] ANIM_RIGHT_ZOOM_FINISH = {
			R.anim.activity_close_enter, R.anim.activity_close_exit };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// below must come after it, so these steps keep their order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_base);
		// A subclass array replaces the default zoom-in; it must hold at least two ids, and the
		// hook is called again for each element read.
		if (setOverridePendingTransitionOnCreat() != null) {
			overridePendingTransition(setOverridePendingTransitionOnCreat()[0],
					setOverridePendingTransitionOnCreat()[1]);
		} else {
			overridePendingTransition(ANIM_ZOOM_CREAT[0], ANIM_ZOOM_CREAT[1]);
		}
		// activity 被销毁重建时从保存的状态恢复数据
		mBundle = savedInstanceState == null ? getIntent().getExtras()
				: savedInstanceState;
		// With no saved state and no extras, an empty Bundle keeps mBundle non-null for subclasses
		// and for onSaveInstanceState.
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.base_title);
		// init() needs the title layout installed first, since it looks up the buttons and title
		// view by id; TAG is still null while init() runs the subclass hooks.
		init();
		TAG = this.getClass().getSimpleName();
		/** 往实例管理器里添加实例 */
		BaseActivityManager.getInstance().addActivity(this);
		/** 首次绘制前标记界面已创建 */
		getWindow().getDecorView().getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						// Runs before every draw, so the flag turns true on the first frame and
						// stays true; returning true lets the draw proceed.
						mCreated = true;
						return true;
					}
				});
	}
	
	/**
	 * 初始化视图 init
	 */
	private void init() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.base_title_relative);
		/** 设置基本布局 */
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		textViewTitle = (TextView) findViewById(R.id.text_view_title);
		// setTitleText is a subclass hook called during onCreate, so it cannot rely on fields the
		// subclass sets after super.onCreate.
		baseSetTitleText(setTitleText());
		// 左侧按钮
		btnLeft.setPadding(-1, -1, 22, -1);
		btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Subclass styling runs after the default padding and 17sp text size, so it can override
		// them.
		setButtonLeft(btnLeft);
		// 右侧按钮
		btnRight.setPadding(22, -1, 22, -1);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btnRight.setSingleLine();
		setButtonRight(btnRight);
		// 标题
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		/**
		 * 给左侧按钮添加点击事件
		 */
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (buttonLeftOnClick()) {
					buttonLeftOnClick();
				} else {
					finish();
				}
			}
		});
		/**
		 * 添加右侧按钮点击事件
		 */
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonRightOnClick();
			}
		});
	}
	
	/**
	 * 显示加载对话框
	 */
	private void showPopupWindow() {
		// Both conditions must hold; otherwise the show is postponed 500 ms through the handler,
		// so a call from onCreate before the first frame keeps retrying until onPreDraw has run.
		if (mCreated && !isFinishing()) {
			// The overlay is built once and reused for each later show.
			if (mPopupWindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(loadingRes, null);
				mPopupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (!mPopupWindow.isShowing()) {
				// Anchoring under the title bar places the full-size overlay below it; the
				// isShowing check keeps repeated calls from showing it twice.
				mPopupWindow.showAsDropDown(mRelativeLayout);
			}
		} else {
			handler.sendEmptyMessageDelayed(BASE_ACTIVITY_STATUS, 500);
		}
	}

	/**
	 * 加载对话框 baseSetLoadingLayout
	 * 
	 * @param layResId
	 */
	protected void baseSetLoadingLayout(int layResId) {
		loadingRes = layResId;
	}

	private void closePopupWindow() {
		// A show still waiting for the first draw (or for a finishing screen) is dropped too.
		handler.removeMessages(BASE_ACTIVITY_STATUS);
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 设置标题栏的标题文本 baseSetTitleText 设置标题文本 ResId类型
	 * 
	 * @param stringResId
	 */
	protected void baseSetTitleText(int stringResId) {
		textViewTitle.setText(getString(stringResId));
	}

	/**
	 * 设置标题栏的标题文本 CharSequence类型
	 * 
	 * @param title
	 *            标题
	 */
	protected void baseSetTitleText(CharSequence title) {
		textViewTitle.setText(title);
	}

	/**
	 * 设置左侧按钮文本
	 * 
	 * @param html
	 *            左侧按钮文本
	 */
	protected void baseSetButtonLeftText(CharSequence html) {
		btnLeft.setText(html);
	}

	/**
	 * 设置左侧按钮文本 ResId
	 * 
	 * @param stringResId
	 *            string.xml里的属性值
	 */
	protected void baseSetButtonLeftText(int stringResId) {
		baseSetButtonLeftText(getString(stringResId));
	}

	/**
	 * 设置右侧按钮文本
	 * 
	 * @param html
	 *            按钮文本属性值
	 */
	protected void baseSetButtonRightText(CharSequence html) {
		btnRight.setText(html);
	}

	/**
	 * 设置右侧按钮文本 ResId
	 * 
	 * @param stringResId
	 *            string.xml里的属性值
	 */
	protected void baseSetButtonRightText(int stringResId) {
		baseSetButtonRightText(getString(stringResId));
	}

	/**
	 * 设置左侧按钮背景图片 Drawable
	 * 
	 * @param bg
	 *            背景图片
	 */
	protected void baseSetButtonLeftBG(Drawable bg) {
		btnLeft.setBackgroundDrawable(bg);
	}

	/**
	 * 设置左侧按钮背景图片 ResId
	 * 
	 * @param resId
	 *            图片属性值
	 */
	protected void baseSetButtonLeftBG(int resId) {
		btnLeft.setBackgroundResource(resId);
	}

	/**
	 * 设置右侧按钮背景图片 Drawable
	 * 
	 * @param bg
	 *            背景图片
	 */
	protected void baseSetButtonRightBG(Drawable bg) {
		btnRight.setBackgroundDrawable(bg);
	}

	/**
	 * 设置右侧按钮背景 ResId
	 * 
	 * @param resId
	 *            图片属性值
	 */
	protected void baseSetButtonRightBG(int resId) {
		btnRight.setBackgroundResource(resId);
	}

	/**
	 * 设置左侧按钮背景图片和文本 ResId
	 * 
	 * @param buttonTextResId
	 *            text属性值
	 * @param buttonDrawableResId
	 *            背景属性值 Drawable
	 */
	protected void baseSetButtonLeft(int buttonTextResId,
			int buttonDrawableResId) {
		baseSetButtonLeftBG(buttonDrawableResId);
		baseSetButtonLeftText(buttonTextResId);
	}

	/**
	 * 设置右侧按钮背景和文本 ResId
	 * 
	 * @param buttonTextResId
	 *            text属性值
	 * @param buttonDrawableResId
	 *            背景属性值
	 */
	protected void baseSetButtonRight(int buttonTextResId,
			int buttonDrawableResId) {
		baseSetButtonRightBG(buttonDrawableResId);
		baseSetButtonRightText(buttonTextResId);
	}

	/**
	 * 设置左侧View baseSetLeftView
	 * 
	 * @param view
	 */
	protected void baseSetLeftView(View view) {
		// INVISIBLE keeps the button's space in the layout; each call adds another view without
		// removing earlier ones.
		btnLeft.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);
	}

	/**
	 * 设置右侧View baseSetRightView
	 * 
	 * @param view
	 */
	protected void baseSetRightView(View view) {
		btnRight.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);
	}

	/**
	 * 设置标题View
	 * 
	 * @param view
	 */
	protected void baseSetTitleView(View view) {
		// The custom view is centred in the title bar over the hidden title text; like the side
		// views, repeated calls stack views.
		textViewTitle.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);
	}

	/**
	 * 显示Progress
	 */
	protected void baseShowProgress() {
		showPopupWindow();
	}

	/**
	 * 关闭Progress
	 */
	protected void baseDismissProgress() {
		closePopupWindow();
	}

	@Override
	public void finish() {
		// 关闭最后一个页面时停止日志归档
		if (BaseActivityManager.getInstance().getSize() == 1) {
			Manx.stopArchive();
		}
		super.finish();
		// The exit animation is applied after super.finish(), with the same two-id rule and
		// default fallback as on create.
		if (setOverridePendingTransitionFinish() != null) {
			overridePendingTransition(setOverridePendingTransitionFinish()[0],
					setOverridePendingTransitionFinish()[1]);
		} else {
			overridePendingTransition(ANIM_DEFLATION_FINISH[0],
					ANIM_DEFLATION_FINISH[1]);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing first drops any pending retry message and any showing overlay before the
		// window goes away; the HttpManager call then unregisters this callback.
		baseDismissProgress();
		BaseActivityManager.getInstance().removeActivity(this);
		HttpManager.removeCallBack(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mBundle != null) {
			// Copies mBundle into the saved state, so keys a subclass put into mBundle come back
			// through savedInstanceState on recreation; for example, extras {id=5} from the first
			// launch are restored as id=5 after a configuration change.
			outState.putAll(mBundle);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 跳转activity baseStartActivity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void baseStartActivity(Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent();
		// A null bundle starts the target with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 跳转activity并且请求数据 baseStartActivityForResult
	 * 
	 * @param cls
	 * @param bundle
	 * @param requestCode
	 */
	public void baseStartActivityForResult(Class<? extends Activity> cls,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转activity baseStartActivityForResult
	 * 
	 * @param cls
	 * @param requestCode
	 */
	public void baseStartActivityForResult(Class<? extends Activity> cls,
			int requestCode) {
		// Delegates with a null bundle, so the target starts with no extras.
		baseStartActivityForResult(cls, null, requestCode);
	}

	/**
	 * 跳转activity baseStartActivity
	 * 
	 * @param cls
	 */
	public void baseStartActivity(Class<? extends Activity> cls) {
		baseStartActivity(cls, null);
	}

	@Override
	public void onNetCancel() {
		// Cancellation also clears the overlay before the subclass hook runs.
		baseDismissProgress();
		onConnectCancel();
	}

	@Override
	public void onSucess(UIData networkData) {
		// Success and failure both reach onConnectFinish, so the subclass tells them apart from
		// the UIData it receives.
		baseDismissProgress();
		onConnectFinish(networkData);
	}

	@Override
	public void onFail(UIData networkData) {
		baseDismissProgress();
		onConnectFinish(networkData);
	}

	@Override
	public void onNetError(UIData networkData) {
		baseDismissProgress();
		onConnectError(networkData);
	}

	@Override
	public void onUIStart(HttpPriority lvl) {
		// Only UIPriority shows the overlay; ServicePriority just logs and other levels do
		// nothing, yet onConnectStart runs for every level.
		switch (lvl) {
		case UIPriority:
			baseShowProgress();
			break;
		case ServicePriority:
			Manx.i(1, TAG, "ServicePriority 进程开启,不显示加载");
			break;
		default:
			break;
		}
		onConnectStart();
	}

	/**
	 * 弹出的toast内容 baseShowToast
	 * 
	 * @param context
	 * @param stringResId
	 */
	public void baseShowToast(Context context, CharSequence stringResId) {
		// Shown with LENGTH_LONG; the int overload resolves the resource string before delegating
		// here.
		Toast.makeText(context, stringResId, Toast.LENGTH_LONG).show();
	}

	public void baseShowToast(CharSequence stringResId) {
		baseShowToast(this, stringResId);
	}

	public void baseShowToast(int stringResId) {
		baseShowToast(getString(stringResId));
	}

	/**
	 * 设置左侧按钮属性，文本颜色、背景图片（背景颜色）
	 * 
	 * @param btn
	 *            按钮控件
	 */
	public abstract void setButtonLeft(Button btn);

	/**
	 * 取消网络回调方法，比如按了back键取消连接等,必须实现
	 */
	public abstract void onConnectCancel();

	/**
	 * 设置右侧按钮属性，文本颜色、背景图片（背景颜色）
	 * 
	 * @param btn
	 *            按钮控件
	 */
	public abstract void setButtonRight(Button btn);

	/**
	 * 左侧按钮点击事件,必须实现
	 * 
	 * @return 如果返回true，再调用一次buttonLeftOnClick()；返回false则调用finish()
	 */
	public abstract boolean buttonLeftOnClick();

	/**
	 * 右侧按钮点击事件,必须实现
	 * 
	 * @return 返回值未被使用
	 */
	public abstract boolean buttonRightOnClick();

	/**
	 * 设置标题栏的标题文本 CharSequence
	 * 
	 * @return 需要显示的标题文本
	 */
	public abstract CharSequence setTitleText();

	/**
	 * 设置进入activity动画效果
	 * 
	 * @return int[]
	 */
	public abstract int[] setOverridePendingTransitionOnCreat();

	/**
	 * 设置结束activity动画效果
	 * 
	 * @return int[] 动画
	 */
	public abstract int[] setOverridePendingTransitionFinish();

	/**
	 * 网络开始时候回调方法，必须实现 onConnectStart
	 */
	public abstract void onConnectStart();

	/**
	 * 网络结束之后回调,必须实现 onConnectFinish
	 * 
	 * @param networkData
	 *            网络回调内容
	 */
	public abstract void onConnectFinish(UIData networkData);

	/**
	 * 网络回调错误必须实现 onConnectError
	 * 
	 * @param networkData
	 *            网络回调内容
	 */
	public abstract void onConnectError(UIData networkData);
}
