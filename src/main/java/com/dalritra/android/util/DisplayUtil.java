package com.dalritra.android.util;

/**
 * 按屏幕密度换算尺寸
 */
public class DisplayUtil {

    /**
     * dp转成px（四舍五入）
     *
     * @param dipValue dp值
     * @param scale    屏幕密度（DisplayMetrics.density）
     */
    public static int dip2px(float dipValue, float scale) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
