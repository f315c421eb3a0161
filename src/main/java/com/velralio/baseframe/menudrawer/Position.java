/*
 * The four screen edges a drawer can be pulled from.
 */
package com.velralio.baseframe.menudrawer;

public enum Position {
	
    /**
     * 屏幕左边
     */
    LEFT,

    /**
     * 屏幕顶部
     */
    TOP,

    /**
     * 屏幕右边
     */
    RIGHT,

    /**
     * 屏幕底部
     */
    BOTTOM

}
