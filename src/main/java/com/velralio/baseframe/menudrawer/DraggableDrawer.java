/*
 * Base for a drawer built from a menu container and a content container whose placement follows
 * one offset in pixels: 0 is closed, plus or minus the menu size is fully open. openMenu,
 * closeMenu and peekDrawer reach a target offset through Scroller-driven runnables posted once per
 * animation frame, and each step goes through setOffsetPixels, which hands the whole-pixel offset
 * to the subclass's onOffsetPixelsChanged. Subclasses supply touch handling through the abstract
 * hooks and share the drag fields declared here. Starting a new animation first ends any drag,
 * peek and running animation.
 */
package com.velralio.baseframe.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可拖动的抽屉基类：菜单和内容两个容器，偏移量 mOffsetPixels 决定抽屉拉出多少，
 * 子类处理触摸并在 onOffsetPixelsChanged 里摆放视图
 */
public abstract class DraggableDrawer extends ViewGroup {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    /** 不能拖动 */
    public static final int TOUCH_MODE_NONE = 0;
    /** 只能从边缘拖动 */
    public static final int TOUCH_MODE_BEZEL = 1;
    /** 整个视图都能拖动 */
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    /**
     * Upper bound in ms for an open or close animation; shorter moves get proportionally less time
     * (see animateOffsetTo).
     */
    private static final int MAX_ANIMATION_DURATION = 600;
    private static final int PEEK_DURATION = 1000;

    /** 判断内容里的子视图是否要自己处理垂直拖动 */
    public interface OnInterceptMoveEventListener {
        boolean isViewDraggable(View v, int delta, int x, int y);
    }

    protected Position mPosition = Position.TOP;
    protected int mDragMode;
    protected FrameLayout mMenuContainer;
    protected FrameLayout mContentContainer;
    protected int mMenuSize;
    protected boolean mMenuSizeSet;
    /**
     * Current pull-out distance, kept as a float so drags can move by fractions while layout
     * reacts only to whole-pixel changes; -1 marks an openMenu call made while the menu size was
     * still 0.
     */
    protected float mOffsetPixels;
    protected boolean mMenuVisible;
    protected int mDrawerState = STATE_CLOSED;
    protected int mTouchMode = TOUCH_MODE_BEZEL;
    protected int mTouchBezelSize;
    protected int mTouchSize;
    protected int mTouchSlop;
    protected boolean mIsDragging;
    protected float mInitialMotionX, mInitialMotionY;
    protected float mLastMotionX, mLastMotionY;
    protected VelocityTracker mVelocityTracker;
    protected OnInterceptMoveEventListener mOnInterceptMoveEventListener;

    /**
     * mScroller drives open and close, mPeekScroller drives peeks; each has its own runnable, so
     * endPeek and stopAnimation can cancel one without touching the other.
     */
    private Scroller mScroller;
    private Scroller mPeekScroller;
    private boolean mLayerTypeHardware;

    /**
     * Each frame applies the scroller's current Y and reposts itself; once the scroll ends it
     * snaps to the final Y, sets the state from whether that offset is 0, and drops the hardware
     * layers.
     */
    private final Runnable mDragRunnable = new Runnable() {
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setOffsetPixels(mScroller.getCurrY());
                postOnAnimation(this);
            } else {
                setOffsetPixels(mScroller.getFinalY());
                setDrawerState(mOffsetPixels == 0 ? STATE_CLOSED : STATE_OPEN);
                stopLayerTranslation();
            }
        }
    };

    /**
     * Pushes the drawer out along the peek scroller, then starts a normal animated close from
     * wherever the peek stopped.
     */
    private final Runnable mPeekRunnable = new Runnable() {
        public void run() {
            if (mPeekScroller.computeScrollOffset()) {
                setOffsetPixels(mPeekScroller.getCurrY());
                postOnAnimation(this);
            } else {
                closeMenu();
            }
        }
    };

    DraggableDrawer(Activity activity, int dragMode) {
        this(activity);
        mDragMode = dragMode;
    }

    public DraggableDrawer(Context context) {
        this(context, null);
    }

    public DraggableDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mTouchBezelSize = (int) (24 * getResources().getDisplayMetrics().density);
        mScroller = new Scroller(context, new SmoothInterpolator());
        mPeekScroller = new Scroller(context, new SinusoidalInterpolator());
        mMenuContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        addView(mMenuContainer);
        addView(mContentContainer);
    }

    /** 菜单的高度（或宽度），不设置时由子类按视图大小算出 */
    public void setMenuSize(int size) {
        mMenuSize = size;
        mMenuSizeSet = true;
        requestLayout();
    }

    public boolean isMenuVisible() {
        return mMenuVisible;
    }

    public int getDrawerState() {
        return mDrawerState;
    }

    public void openMenu() {
        openMenu(true);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    /** 未测量时记下 -1，测量后再打开 */
    public void openMenu(boolean animate) {
        // Returns before any animation, state or visibility change, so the drawer stays where it
        // is and only the -1 marker is left behind.
        if (mMenuSize == 0) {
            mOffsetPixels = -1;
            return;
        }
        // Top and left open to positive offsets, bottom and right to negative ones, e.g. a 300px
        // bottom drawer opens to -300.
        int direction = mPosition == Position.BOTTOM || mPosition == Position.RIGHT ? -1 : 1;
        animateOffsetTo(direction * mMenuSize, animate);
    }

    public void closeMenu(boolean animate) {
        animateOffsetTo(0, animate);
    }

    /** 轻推提示：抽屉先拉出三分之一，再收回 */
    public void peekDrawer() {
        endPeek();
        int direction = mPosition == Position.BOTTOM || mPosition == Position.RIGHT ? -1 : 1;
        // Always scrolls from 0, not from the current offset, by a third of the menu size, e.g.
        // 100px for a 300px menu, over PEEK_DURATION.
        mPeekScroller.startScroll(0, 0, 0, direction * mMenuSize / 3, PEEK_DURATION);
        postOnAnimation(mPeekRunnable);
    }

    protected void animateOffsetTo(int position, boolean animate) {
        // Clears any drag, peek and running animation first, so no other runnable keeps writing
        // the offset while this one runs.
        endDrag();
        endPeek();
        stopAnimation();
        int start = (int) mOffsetPixels;
        int distance = position - start;
        if (!animate || distance == 0) {
            setOffsetPixels(position);
            setDrawerState(position == 0 ? STATE_CLOSED : STATE_OPEN);
            return;
        }
        // Duration scales with distance against a full menu: a 100px move on a 400px menu takes
        // 100*600/400 = 150 ms, a full move 600 ms, and longer moves stay capped at 600.
        int duration = mMenuSize == 0 ? MAX_ANIMATION_DURATION
                : Math.min(MAX_ANIMATION_DURATION, Math.abs(distance) * MAX_ANIMATION_DURATION / mMenuSize);
        setDrawerState(position == 0 ? STATE_CLOSING : STATE_OPENING);
        startLayerTranslation();
        mScroller.startScroll(0, start, 0, distance, duration);
        postOnAnimation(mDragRunnable);
    }

    protected void setOffsetPixels(float offsetPixels) {
        // Compares whole pixels: moving from 10.2 to 10.8 stores the value and visibility but
        // skips onOffsetPixelsChanged and invalidate.
        int oldOffset = (int) mOffsetPixels;
        mOffsetPixels = offsetPixels;
        mMenuVisible = offsetPixels != 0;
        if ((int) offsetPixels != oldOffset) {
            onOffsetPixelsChanged((int) offsetPixels);
            invalidate();
        }
    }

    protected void setDrawerState(int state) {
        mDrawerState = state;
    }

    protected boolean isCloseEnough() {
        return Math.abs(mOffsetPixels) <= mTouchSlop;
    }

    protected void stopAnimation() {
        // Removing the runnable before aborting keeps an already queued frame from snapping the
        // offset to the aborted scroll's target.
        removeCallbacks(mDragRunnable);
        mScroller.abortAnimation();
        stopLayerTranslation();
    }

    protected void endPeek() {
        removeCallbacks(mPeekRunnable);
        mPeekScroller.abortAnimation();
    }

    protected void endDrag() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    protected void startLayerTranslation() {
        if (!mLayerTypeHardware) {
            mLayerTypeHardware = true;
            mContentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mMenuContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    protected void stopLayerTranslation() {
        if (mLayerTypeHardware) {
            mLayerTypeHardware = false;
            mContentContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            mMenuContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /** 可拖动区域：边缘模式为边缘宽度，全屏模式为整个视图 */
    protected void updateTouchAreaSize() {
        // FULLSCREEN reads the measured height, so it only gives a real size after measuring; any
        // other mode gives 0, which leaves just a touch at y <= 0 able to start TopDrawer's
        // closed-state drag.
        if (mTouchMode == TOUCH_MODE_BEZEL) {
            mTouchSize = mTouchBezelSize;
        } else if (mTouchMode == TOUCH_MODE_FULLSCREEN) {
            mTouchSize = getMeasuredHeight();
        } else {
            mTouchSize = 0;
        }
    }

    /** 触点下的子视图是否能自己处理这次拖动 */
    protected boolean canChildScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Walks children from last to first, so the topmost drawn child is tried first, and
            // recurses into any child under the point with coordinates made relative to that
            // child's left and top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                        && y < child.getBottom()
                        && canChildScrollVertically(child, true, dy, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        // The starting view itself is asked only when checkV is true; every recursive call passes
        // true, so any child under the point is asked.
        return checkV && mOnInterceptMoveEventListener.isViewDraggable(v, dy, x, y);
    }

    /** 偏移量变化后摆放菜单和内容 */
    protected abstract void onOffsetPixelsChanged(int offsetPixels);

    /** 触点是否落在内容上 */
    protected abstract boolean isContentTouch(MotionEvent ev);

    protected abstract boolean onDownAllowDrag(MotionEvent ev);

    protected abstract boolean onMoveAllowDrag(MotionEvent ev, float dy);

    protected abstract void onMoveEvent(float dy);

    protected abstract void onUpEvent(MotionEvent ev);
}
