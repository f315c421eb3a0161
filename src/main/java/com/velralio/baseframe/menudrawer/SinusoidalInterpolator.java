/*
 * Maps progress t to 0.5·sin(πt − π/2) + 0.5, so 0 gives 0, 0.5 gives 0.5 and 1 gives 1, with the
 * slowest change at both ends.
 */
package com.velralio.baseframe.menudrawer;

import android.view.animation.Interpolator;

/**
 * 一个正弦曲线插值器
 */
public class SinusoidalInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return (float) (0.5 * Math.sin(Math.PI * t - Math.PI / 2) + 0.5);
    }

}
