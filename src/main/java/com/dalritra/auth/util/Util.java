/*
 * Converts dp to whole pixels using the screen density; for example 3 dp at 1.5 gives 5 px.
 */
package com.dalritra.auth.util;

import android.content.Context;

/**
 * 认证界面用的工具方法
 */
public class Util {

    /**
     * dp转成px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
