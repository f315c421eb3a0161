/*
 * Eases progress as (t − 1)^5 + 1, starting fast and slowing toward 1; for example, t = 0.5 gives
 * 0.96875.
 */
package com.velralio.baseframe.menudrawer;

import android.view.animation.Interpolator;

/**
 * 平滑插值器 y= (x-1)^5+1
 */
public class SmoothInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }

}
