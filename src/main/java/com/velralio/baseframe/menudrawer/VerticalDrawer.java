/*
 * Measuring and touch handling for a drawer that slides in from the top or bottom edge, built on
 * DraggableDrawer, whose shared fields (mOffsetPixels, mMenuVisible, mIsDragging, mTouchMode,
 * mLastMotionX/Y, mVelocityTracker) these methods read and update. onMeasure sizes the menu to a
 * quarter of the height unless a size was set, then measures both containers.
 * onInterceptTouchEvent decides whether a mostly vertical gesture belongs to the drawer. Once it
 * returns true, onTouchEvent receives the rest of the gesture, passes each vertical delta to
 * onMoveEvent and passes the release to onUpEvent. onDownAllowDrag and onMoveAllowDrag decide, per
 * edge, whether a touch may start a drag.
 */
package com.velralio.baseframe.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 垂直方向上的抽屉，从屏幕的顶或底拉出
 */
public abstract class VerticalDrawer extends DraggableDrawer {

    VerticalDrawer(Activity activity, int dragMode) {
        super(activity, dragMode);
    }

    public VerticalDrawer(Context context) {
        super(context);
    }

    public VerticalDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only exact specs are accepted, because the menu size is derived from the measured
        // height.
        if (widthMode != MeasureSpec.EXACTLY
                || heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Must measure with an exact size");
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Unless a menu size was set explicitly, it defaults to a quarter of the height; for
        // example, 800 px gives 200 px.
        if (!mMenuSizeSet) {
            mMenuSize = (int) (height * 0.25f);
        }

        // An offset still at -1 triggers openMenu(false) here, before the children are measured.
        if (mOffsetPixels == -1) {
            openMenu(false);
        }

        // getChildMeasureSpec returns an exact spec whenever a fixed child size is passed, so the
        // parent spec's mode does not matter. The menu is measured at full width by mMenuSize
        // tall, and the content at full width by full height.
        final int menuWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                0, width);
        final int menuHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                0, mMenuSize);
        mMenuContainer.measure(menuWidthMeasureSpec, menuHeightMeasureSpec);

        final int contentWidthMeasureSpec = getChildMeasureSpec(
                widthMeasureSpec, 0, width);
        final int contentHeightMeasureSpec = getChildMeasureSpec(
                widthMeasureSpec, 0, height);
        mContentContainer.measure(contentWidthMeasureSpec,
                contentHeightMeasureSpec);

        setMeasuredDimension(width, height);

        // update the size of the overlays
        updateTouchAreaSize();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // A down while the menu is visible and isCloseEnough() holds snaps the drawer shut: the
        // offset goes to 0 and animation and peek stop, before anything else is decided.
        if (action == MotionEvent.ACTION_DOWN && mMenuVisible) {
            if (isCloseEnough()) {
                setOffsetPixels(0);
                stopAnimation();
                endPeek();
                setDrawerState(STATE_CLOSED);
            }
        }

        // While the menu is visible, a touch on the content is intercepted, so it goes to
        // onTouchEvent instead of the content.
        if (mMenuVisible && isContentTouch(ev)) {
            return true;
        }

        // With touch mode NONE, no event is intercepted.
        if (mTouchMode == TOUCH_MODE_NONE) {
            return false;
        }

        // Once a drag is under way, every later event of the gesture is claimed without further
        // checks.
        if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                final boolean allowDrag = onDownAllowDrag(ev);

                // An accepted down stops any animation or peek and resets the state to open or
                // closed by visibility. Dragging itself only begins on a later move.
                if (allowDrag) {
                    setDrawerState(mMenuVisible ? STATE_OPEN : STATE_CLOSED);
                    stopAnimation();
                    endPeek();
                    mIsDragging = false;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX(), dx = x - mLastMotionX, xDiff = Math
                        .abs(dx);
                final float y = ev.getY(), dy = y - mLastMotionY, yDiff = Math
                        .abs(dy);

                // A move counts only if it is past the touch slop and more vertical than
                // horizontal. For example, with a slop of 8, dy 12 and dx 5 qualifies, while dy 12
                // and dx 15 does not.
                if (yDiff > mTouchSlop && yDiff > xDiff) {
                    // In fullscreen touch mode with an intercept listener set, if the content can
                    // scroll vertically at this point, the drawer gives up the gesture so the
                    // child can scroll.
                    if (mOnInterceptMoveEventListener != null
                            && mTouchMode == TOUCH_MODE_FULLSCREEN
                            && canChildScrollVertically(mContentContainer,
                            false, (int) dx, (int) x, (int) y)) {
                        endDrag();
                        return false;
                    }

                    final boolean allowDrag = onMoveAllowDrag(ev, dy);

                    if (allowDrag) {
                        setDrawerState(STATE_DRAGGING);
                        mIsDragging = true;
                        // Resetting the last position here makes onTouchEvent measure later deltas
                        // from the point where the drag started, not from the down.
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On release or cancel, the menu opens if the absolute offset exceeds half the
                // menu size; otherwise it closes. For example, with a size of 200, an offset of
                // 120 or -120 opens and 80 closes.
                if (Math.abs(mOffsetPixels) > mMenuSize / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }

                break;
            }
        }

        // The velocity tracker is obtained on first use and fed every event, so the gesture's
        // velocity can be read from it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        // Returning mIsDragging hands the rest of the gesture to onTouchEvent as soon as a drag
        // starts.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are ignored only when the menu is hidden, no drag is active and the touch mode is
        // NONE.
        if (!mMenuVisible && !mIsDragging && mTouchMode == TOUCH_MODE_NONE) {
            return false;
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                final boolean allowDrag = onDownAllowDrag(ev);

                // An accepted down stops animation and peek and starts layer translation, ready
                // for moves.
                if (allowDrag) {
                    stopAnimation();
                    endPeek();
                    startLayerTranslation();
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A gesture that arrives here without an active drag gets the same
                // slop-and-direction test as in onInterceptTouchEvent.
                if (!mIsDragging) {
                    final float x = ev.getX(), dx = x - mLastMotionX, xDiff = Math
                            .abs(dx);
                    final float y = ev.getY(), dy = y - mLastMotionY, yDiff = Math
                            .abs(dy);
                    if (yDiff > mTouchSlop && yDiff > xDiff) {
                        final boolean allowDrag = onMoveAllowDrag(ev, dy);

                        if (allowDrag) {
                            setDrawerState(STATE_DRAGGING);
                            mIsDragging = true;
                            // The last position is set one slop past the start in the direction of
                            // travel, so the first applied delta excludes the slop. For example, a
                            // start of 100, a slop of 8 and a finger at 130 give a last position
                            // of 108 and a first delta of 22.
                            mLastMotionY = y - mInitialMotionY > 0 ? mInitialMotionY
                                    + mTouchSlop
                                    : mInitialMotionY - mTouchSlop;
                        }
                    }
                }

                // Each move while dragging passes the vertical change since the previous event to
                // onMoveEvent, then advances mLastMotionY.
                if (mIsDragging) {
                    startLayerTranslation();
                    final float y = ev.getY(), dy = y - mLastMotionY;
                    mLastMotionY = y;
                    onMoveEvent(dy);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel are both settled by onUpEvent.
                onUpEvent(ev);
                break;
        }

        // Returning true keeps this view receiving the remaining events of the gesture.
        return true;
    }

}
