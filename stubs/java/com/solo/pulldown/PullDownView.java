/*
 * Stand-in for the pull-down list widget com.solo.pulldown.PullDownView, which no package registry
 * serves. Written from its callers: a ListView whose first row is the pull-down header (so item
 * positions are one ahead of the adapter's), and a pull-down at the top of the list that is
 * released past the header's height calls onRefreshHeaderData(). There is no footer.
 */
package com.solo.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullDownView extends FrameLayout {

	public interface OnPullDownListener {
		void onRefreshHeaderData();

		void onMore();
	}

	private final ListView listView;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private OnPullDownListener listener;
	private boolean headerShown;
	private float downY;
	private float pulled;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		listView = new ListView(context);
		listView.addHeaderView(header, null, false);
		addView(listView);
		setHideHeader();
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** The stand-in has no footer, so there is nothing to fetch automatically. */
	public void enableAutoFetchMore(boolean enable, int index) {
	}

	/** The stand-in has no footer: it is always hidden. */
	public void setHideFooter() {
	}

	/** The header row reads "pull down" and a pull-down at the top is taken. */
	public void setShowHeader() {
		headerShown = true;
		header.setText("下拉加载更早的日期");
		header.setHeight(headerHeight);
	}

	/** The header row folds away and no pull-down is taken until it is shown again. */
	public void setHideHeader() {
		headerShown = false;
		header.setText("");
		header.setHeight(1);
	}

	public boolean getHeaderState() {
		return headerShown;
	}

	/** Ends a refresh: the header shows again. */
	public void RefreshComplete() {
		setShowHeader();
	}

	private boolean atTop() {
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulled = 0;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && headerShown && atTop()
				&& ev.getY() - downY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pulled = Math.max(0, ev.getY() - downY);
			header.setPadding(0, (int) pulled / 2, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			header.setPadding(0, 0, 0, 0);
			if (pulled / 2 > headerHeight && headerShown && listener != null) {
				listener.onRefreshHeaderData();
			}
			pulled = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
