/*
 * Places a menu above the content and slides both down together by the offset, from 0 (closed) to
 * the menu size (open). Drags may start from the top strip when closed and anywhere when open; on
 * release the drawer settles at the nearer end, closes on a tap while open, and peeks on a tap in
 * the top strip while closed.
 */
package com.velralio.baseframe.menudrawer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 示例：从屏幕顶部拉出的抽屉。从顶边向下拖出菜单，内容随之下移；菜单打开时在内容上向上拖回或轻点收起；
 * 在关闭时轻点顶边，抽屉轻推一下作为提示。
 */
public class TopDrawer extends VerticalDrawer {

    public TopDrawer(Context context, View menu, View content) {
        super(context);
        mPosition = Position.TOP;
        mMenuContainer.addView(menu);
        mContentContainer.addView(content);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out at the top and moved only by translation, so the offset is
        // reapplied after every layout.
        mMenuContainer.layout(0, 0, r - l, mMenuSize);
        mContentContainer.layout(0, 0, r - l, b - t);
        onOffsetPixelsChanged((int) mOffsetPixels);
    }

    /** 内容下移 offsetPixels，菜单的底边跟着内容的顶边 */
    @Override
    protected void onOffsetPixelsChanged(int offsetPixels) {
        mContentContainer.setTranslationY(offsetPixels);
        // E.g. with a 300px menu, offset 0 puts the menu at -300, fully hidden, and offset 300
        // puts it at 0 with the content just below it.
        mMenuContainer.setTranslationY(offsetPixels - mMenuSize);
    }

    @Override
    protected boolean isContentTouch(MotionEvent ev) {
        return ev.getY() > mOffsetPixels;
    }

    /** 关闭时只有顶边可拖，打开时处处可拖 */
    @Override
    protected boolean onDownAllowDrag(MotionEvent ev) {
        return mMenuVisible || ev.getY() <= mTouchSize;
    }

    @Override
    protected boolean onMoveAllowDrag(MotionEvent ev, float dy) {
        return mMenuVisible || (mInitialMotionY <= mTouchSize && dy > 0);
    }

    @Override
    protected void onMoveEvent(float dy) {
        setOffsetPixels(Math.max(0, Math.min(mMenuSize, mOffsetPixels + dy)));
    }

    /** 拖动松手停到较近的一端；未拖动时，打开则收起，关闭时轻点顶边则轻推 */
    @Override
    protected void onUpEvent(MotionEvent ev) {
        if (mIsDragging) {
            // Integer half: with a 300px menu an offset of 151 opens and 150 closes.
            if (mOffsetPixels > mMenuSize / 2) {
                openMenu();
            } else {
                closeMenu();
            }
        } else if (mMenuVisible) {
            closeMenu();
        } else if (ev.getY() <= mTouchSize) {
            peekDrawer();
        }
    }
}
