/*
 * Converts dp to whole pixels with the screen density, rounding to nearest: 3 dp at density 1.5
 * gives 4.5 + 0.5, so 5.
 */
package com.dalritra.android.util;

import android.content.Context;

/**
 * dp与px换算
 */
public class PxToDpUtils {

    /**
     * dp转成px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
