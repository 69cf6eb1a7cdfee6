/*
 * Sets shared PopupWindow defaults, so subclasses only supply content: wrap-content size, focus,
 * touch and dismissal on an outside touch.
 */
package me.dalritra.operationrecordsheet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类：默认宽高随内容、可获取焦点、点击外部或按返回键消失。
 * 内容、大小与位置由调用方用 PopupWindow 的方法设置。
 */
public class BasePopupWindow extends PopupWindow {

    protected Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive the back key, which dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 需要有背景，点击外部才会消失
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
