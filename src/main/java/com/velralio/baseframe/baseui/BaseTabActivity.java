/*
 * Abstract Activity base that gives subclasses a title bar, a full-window loading popup, network
 * callback routing and transition animations. The title bar is a RelativeLayout holding a left
 * button, a centred title and a right button. Network events arrive through the UICallback
 * methods, which show or close the loading popup and then forward to the abstract onConnect hooks.
 * The popup can appear only after the window's first pre-draw sets mCreated; earlier requests are
 * retried through the Handler every 500 ms, and closing cancels pending retries. Each instance
 * registers with BaseActivityManager in onCreate and unregisters in onDestroy, and subclasses must
 * call init() once their layout holds the title bar views.
 */
package com.velralio.baseframe.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.R;
import com.velralio.baseframe.log.Manx;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;

/** 
 * 基类Acitity,
 * 所有的Activity 基本都会继承这个类
 */

public abstract class BaseTabActivity extends Activity implements UICallback {

	/**左边按钮*/
	private Button btnLeft = null;
	
	/**右边按钮*/
	private Button btnRight = null;
	
	/**中间标题*/
	private TextView textViewTitle = null;
	
	/**
	 * Title bar container: init fills it, it anchors the loading popup, and it receives the views
	 * added by baseSetLeftView, baseSetRightView and baseSetTitleView.
	 */
	private RelativeLayout mRelativeLayout = null;

	/**
	 * Never null after onCreate: it holds the saved state, the intent extras or a fresh empty
	 * Bundle.
	 */
	protected Bundle mBundle;


	/**在activity创建之后如果需要设置进入动画则重写，
	 *@return  如果为空时会选择默认的动画 
	 *前两个分别为进入和退出的动画
	 */
	public abstract int [] setOverridePendingTransitionOnCreat();
	
	/**在activity finish后如果需要设置退出动画则重写，
	 *@return  如果为空时会选择默认的动画 
	 *前两个分别为进入和退出的动画
	 */
	public abstract int [] setOverridePendingTransitionFinish();
	/**
	 * Set in onCreate to the runtime subclass's simple name, so a subclass named LoginActivity
	 * logs under "LoginActivity".
	 */
	protected String TAG;
	
	/**左边按钮的点击事件,返回false为调用finish()*/
	public abstract boolean buttonLeftOnClick();
	
	/**右边按钮的点击事件*/
	public abstract boolean buttonRightOnClick();
	
	/**设置左边的按钮*/
	public abstract void setButtonLeft(Button button);
	
	/**设置右边的按钮*/
	public abstract void setButtonRight(Button button);
	
	/**
	 * init() reassigns this field from the layout, so a value set before init is replaced.
	 */
	public void setRelativeLayout(RelativeLayout mRelativeLayout) {
		this.mRelativeLayout = mRelativeLayout;		
	}
	/**
	 * 设置标题 返回标题的文字
	 * */
	public abstract CharSequence setTitleText();

	/**-------------------------------------请求网络回调----------------------------------------*/
	/**
	 * 开始网络请求的回调
	 */
	public abstract void onConnectStart();

	/**
	 * 网络请求完成(成功或失败)的回调
	 * @param uiData 返回数据
	 */
	public abstract void onConnectFinish(UIData uiData);

	/**
	 * 网络请求错误的回调
	 */
	public abstract void onConnectError(UIData uiData);

	/**
	 * 网络请求主动取消的回调
	 */
	public abstract void onConnectCancel();


	/**-----------------------------------------实现UICallback的基础方法---------------------------------------------------*/
	/**
	 * 停止网络请求
	 */
	@Override
	public void onNetCancel() {
		// The popup is closed before the hook runs, so subclass hooks see the loading indicator
		// already gone; all four completion callbacks keep this order.
		baseDismissProgress();
		onConnectCancel();
	}

	/**
	 * 成功回调
	 */
	@Override
	public void onSucess(UIData uiData) {
		baseDismissProgress();
		onConnectFinish(uiData);
	}

	/**
	 * 失败回调
	 */
	@Override
	public void onFail(UIData uiData) {
		// Failure goes to onConnectFinish, the same hook as success, so subclasses tell the two
		// apart from uiData; only onNetError reaches onConnectError.
		baseDismissProgress();
		onConnectFinish(uiData);
	}

	/**
	 * 错误回调
	 */
	@Override
	public void onNetError(UIData uiData) {
		baseDismissProgress();
		onConnectError(uiData);
	}

	/**
	 * 开始请求网络回调
	 */
	@Override
	public void onUIStart(HttpPriority httpPriority) {
		// UIPriority requests show the loading popup, while ServicePriority ones only log and show
		// nothing; in every case onConnectStart runs afterwards.
		switch (httpPriority) {
			case UIPriority:
				baseShowProgress();
				break;
			case ServicePriority:
				Manx.i(1, TAG, "ServicePriority \u8fdb\u7a0b\u5f00\u542f,\u4e0d\u663e\u793a\u52a0\u8f7d");
				break;
		}
		onConnectStart();
	}
	
	/**显示进度条的消息*/
	private static final int BASE_ACTIVITY_STATUS = -100;
 
	
	 
	 /**-------------------------------------------Handler的处理----------------------------------------------------*/
		Handler handler = new Handler() {
			// Only BASE_ACTIVITY_STATUS is handled. After the first pre-draw the popup is shown;
			// before it, the same message is requeued 500 ms later, polling until the window draws
			// or closePopupWindow removes the message.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BASE_ACTIVITY_STATUS:
					if (mCreated) {
						showPopupWindow();
					} else {
						handler.sendEmptyMessageDelayed(BASE_ACTIVITY_STATUS,500);
					}
					break;
				
				}
			};
		};		
		/**-------------------------------------------popwindow----------------------------------------------------*/
		private PopupWindow mPopupWindow;
	/**进度条样式*/
	private int loadingRes=R.layout.loading_dialog;

	protected int mStyle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over intent extras, so after recreation mBundle holds what
		// onSaveInstanceState stored rather than the original extras.
		mBundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		//没有数据传递的话mBundle=null,为了后面使用方便，务必要new一个mBundle
		if (mBundle == null)
			mBundle = new Bundle();
		// A non-null override needs at least two entries, with index 0 as the enter animation and
		// 1 as the exit; the method is called up to three times, so it should return the same
		// array each time.
		if (setOverridePendingTransitionOnCreat()!=null) {
			overridePendingTransition(setOverridePendingTransitionOnCreat()[0],
					setOverridePendingTransitionOnCreat()[1]);
		} else {
			overridePendingTransition(ANIM_ZOOM_CREAT[0], ANIM_ZOOM_CREAT[1]);
		}
		TAG = this.getClass().getSimpleName();
		// This registration is what finish() counts with getSize(); onDestroy removes it.
		BaseActivityManager.getInstance().addActivity(this);


		/**页面开始绘制时标记已创建,之后才能显示进度条*/
		getWindow().getDecorView().getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Flips the gate checked by showPopupWindow and the handler; returning
						// true lets every draw proceed, and the listener stays registered.
						mCreated = true;
						return true;
					}
				});
	}
	//左边进栈动画
			public static final int[] ANIM_LEFT_CREAT = { R.anim.push_left_in_noalpha,
					R.anim.hold }; 
			//右边出栈动画
			public static final int[] ANIM_RIGHT_FINISH = { R.anim.hold,
					R.anim.push_right_out_noalpha };
			
			//左边进
			public static final int[] ANIM_PUSH_LEFT_CREAT = { R.anim.push_left_in,
					R.anim.push_left_out };
			//右边出
			public static final int[] ANIM_PUSH_RIGHT_FINISH = { R.anim.push_right_in,
					R.anim.push_right_out };
			
			//放大效果
			public static final int[] ANIM_ZOOM_CREAT = { R.anim.zoom_enter_weixin,
					R.anim.hold };
			//缩小效果
			public static final int[] ANIM_DEFLATION_FINISH = { R.anim.hold,
					R.anim.zoom_exit };
			
			//放大效果新
			public static final int[] ANIM_LEFT_DEFLATION_CREAT = { R.anim.activity_open_enter,
				R.anim.activity_open_exit };
			//缩小效果新
			public static final int[] ANIM_RIGHT_ZOOM_FINISH = { R.anim.activity_close_enter,
				R.anim.activity_close_exit };			
	/**
	 * Must be called by the subclass after setContentView with a layout containing
	 * base_title_relative, btn_left, btn_right and text_view_title; otherwise findViewById returns
	 * null and setting the listeners throws. The title and button hooks run before the click
	 * listeners are attached.
	 */
	protected void init() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.base_title_relative);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		textViewTitle = (TextView) findViewById(R.id.text_view_title);
		baseSetTitleText(setTitleText());
		setButtonLeft(btnLeft);
		setButtonRight(btnRight);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returning true means the subclass handled the click itself; false falls back to
				// finishing the activity.
				if (!buttonLeftOnClick()) {
					finish();
				}				 
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The return value is not used, so the right button never finishes the activity by
				// itself.
				buttonRightOnClick();								 
			}
		});
	}
	/**
	 * False until the first pre-draw; written by the pre-draw listener and read by showPopupWindow
	 * and the handler.
	 */
	private boolean mCreated;
	
	private void showPopupWindow(){
		if (mCreated) {
			// The popup is built once and reused, so a layout set with baseSetLoadingLayout after
			// the first show is not applied.
			if (mPopupWindow == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mLayoutInflater.inflate(loadingRes, null);
				// FILL_PARENT on both axes makes the loading view cover the whole window.
				mPopupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			}
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The title bar serves only as the anchor for the window; Gravity.CENTER with zero
			// offsets centres the popup.
			mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
		} else {
			// Before the first draw the show is deferred to the handler instead of being dropped.
			handler.sendEmptyMessageDelayed(BASE_ACTIVITY_STATUS, 500);
		}
		  
	}/**
	 * 设置进度条的样式
	 * */
	 
	protected void baseSetLoadingLayout(int layout){		 
		// Takes effect only if the popup has not been created yet.
		loadingRes= layout;		 
	}
	private void closePopupWindow(){
		// A show still waiting for the first draw is dropped too.
		handler.removeMessages(BASE_ACTIVITY_STATUS);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	/**
	 * 设置标题
	 * @param resId 字符串id
	 */
	protected void baseSetTitleText(int resId) {
		// Requires init() to have run; textViewTitle and both buttons stay null before that, as do
		// the other setters below.
		textViewTitle.setText(getString(resId));
	}
	/**
	 * 初始化标题
	 * @param charSequence 标题
	 */
	protected void baseSetTitleText(CharSequence charSequence) {
		textViewTitle.setText(charSequence);
	}
	
	/**
	 * 设置左边按钮的文字
	 * @param charSequence
	 */
	protected void baseSetButtonLeftText(CharSequence charSequence) {
		btnLeft.setText(charSequence);
	}
	
	/**
	 * 设置左边按钮的文字
	 * @param resId
	 */
	protected void baseSetButtonLeftText(int resId) {
		baseSetButtonLeftText(getString(resId));
	}	
	
	/**
	 * 设置默认的右边按钮的文字
	 * @param charSequence
	 */
	protected void baseSetButtonRightText(CharSequence charSequence) {
		btnRight.setText(charSequence);
	}
	
	/**
	 * 设置默认的右边按钮的文字
	 * @param resId
	 */
	protected void baseSetButtonRightText(int resId) {
		baseSetButtonRightText(getString(resId));
	}

	/**
	 * 设置默认的左边按钮的图片背景
	 * @param drawable
	 */
	protected void baseSetButtonLeftBG(Drawable drawable) {
		btnLeft.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置默认的左边按钮的图片背景
	 * @param background
	 */
	protected void baseSetButtonLeftBG(int background) {
		btnLeft.setBackgroundResource(background);
	}	
	
	/**
	 * 设置默认的右边按钮的图片背景
	 * @param drawable
	 */
	protected void baseSetButtonRightBG(Drawable drawable) {
		btnRight.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置默认的右边按钮的图片背景
	 * @param background
	 */
	protected void baseSetButtonRightBG(int background) {
		btnRight.setBackgroundResource(background);
	}	
	
	/**
	 * 设置默认的左边按钮的 图片背景 和 文字
	 * 如果你不希望用标题中的按钮作为回退按钮 就用标题中左边的按钮 new 一个 按钮 来作为 左边的按钮
	 * @param resIdText
	 * @param resIdBG
	 */
	protected void baseSetButtonLeft(int resIdText, int resIdBG) {
		baseSetButtonLeftBG(resIdBG);
		baseSetButtonLeftText(resIdText);
	}

	/**
	 * 设置默认的右边按钮的 图片背景 和 文字
	 * @param resIdText
	 * @param resIdBG
	 */
	protected void baseSetButtonRight(int resIdText, int resIdBG) {
		baseSetButtonRightBG(resIdBG);
		baseSetButtonRightText(resIdText);
	}	
	
	
	
	/**
	 * 设置左边的布局
	 * @param view
	 */
	protected void baseSetLeftView(View view) {
		// INVISIBLE hides the default button but keeps its space in the layout; the supplied view
		// is added on top, pinned left and vertically centred.
		btnLeft.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);		
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);
	}
	
	/**
	 * 设置右边的布局
	 * @param view
	 */
	protected void baseSetRightView(View view) {
		// Mirrors baseSetLeftView: the default right button is hidden and the view is pinned to
		// the right edge, vertically centred.
		btnRight.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);		
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);		
	}
	
	/**
	 * 设置标题的布局 用这个的话就不会显示文字的title
	 * @param view
	 */
	protected void baseSetTitleView(View view) {
		// The text title is hidden but keeps its place, and the supplied view is centred in the
		// title bar.
		textViewTitle.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);		
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRelativeLayout.addView(view, mLayoutParams);			
	}	
	

	protected void baseShowProgress() {
		showPopupWindow();
	}
	protected void baseDismissProgress() {
		closePopupWindow();
	}

	/**结束页面,最后一个页面时停止日志存档,并设置退出动画*/
	@Override
	public void finish() {
			// A size of 1 means this is the only registered activity, so the log archive is
			// stopped before it closes.
			if(BaseActivityManager.getInstance().getSize()==1){
				Manx.stopArchive();
			}
			super.finish();
			// The transition override runs right after super.finish() so it applies to this exit;
			// the same two-entry rule as in onCreate holds, and ANIM_DEFLATION_FINISH is the
			// default.
			if (setOverridePendingTransitionFinish()!=null) {
				overridePendingTransition(setOverridePendingTransitionFinish()[0], setOverridePendingTransitionFinish()[1]);
			} else {
				overridePendingTransition(ANIM_DEFLATION_FINISH[0],
						ANIM_DEFLATION_FINISH[1]);
			}
	}
	@Override
	protected void onDestroy() {
		// Closing the popup here also removes any pending deferred show, so the handler does not
		// try to show a popup for a destroyed activity.
		baseDismissProgress();
		BaseActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**保存mBundle*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copying mBundle into the saved state lets onCreate hand it back as mBundle after
		// recreation.
		if(mBundle != null)
			outState.putAll(mBundle);
		super.onSaveInstanceState(outState);
	}
	
	/**Activity的切换的 方法一的升级版*/
	public void baseStartActivity(Class<? extends Activity> cls,Bundle bundle){
		Intent intent = new Intent();
		// With a null bundle the target starts with no extras.
		if(bundle!=null){
		intent.putExtras(bundle);
		}		
		intent.setClass(this, cls);
		startActivity(intent);		
	}
	
	/**Activity的切换的 方法一的升级版*/
	public void baseStartActivityForResult(Class<? extends Activity> cls,Bundle bundle,int requestCode){
		Intent intent = new Intent();
		if(bundle!=null){
		intent.putExtras(bundle);
		}		
		intent.setClass(this, cls);
		// The result arrives in onActivityResult with the same requestCode.
		startActivityForResult(intent,requestCode);		
	}
	/**Activity的切换*/
	public void baseStartActivityForResult(Class<? extends Activity> cls,int requestCode){		 
		baseStartActivityForResult(cls, null, requestCode);
	}
	
	/**激活新的ACtivity   方法一*/
	public void baseStartActivity(Class<? extends Activity> cls){		 
		baseStartActivity(cls,null);
	}
	/**显示toast*/
	public void baseShowToast(Context context, CharSequence text) {
		// The toast always uses LENGTH_LONG; the overloads below pass this activity as the
		// context.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**显示toast*/
	public void baseShowToast(CharSequence text) {
		baseShowToast(this, text);
	}	

	/**显示toast*/
	public void baseShowToast(int resId) {
		baseShowToast(getString(resId));
	}
}
