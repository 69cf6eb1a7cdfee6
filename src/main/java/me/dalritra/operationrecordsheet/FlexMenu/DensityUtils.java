/*
 * Converts dp values to whole pixels with the context's display density, and reads the screen
 * width in pixels from the same display metrics.
 */
package me.dalritra.operationrecordsheet.FlexMenu;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与像素的换算，以及屏幕尺寸。
 */
public class DensityUtils {

    /**
     * dp 转像素，四舍五入，例如密度 2.0 时 85dp 为 170px。
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up, where the cast alone
        // would truncate; for example 10.5dp at density 1.5 gives 15.75 + 0.5, which is 16.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
