/*
 * Keeps one listener in two roles, as the pre-close check that dismiss consults and as the
 * ordinary PopupWindow dismiss callback, and offers dismissAnyWay to close without consulting it.
 */
package com.dalritra.android.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 浮在界面上的窗口（应用菜单栏、菜单列表、输入栏、提示）：一个 PopupWindow。
 */
public class MFloatWindow extends PopupWindow {

    /**
     * 关闭前先问 beforeDismiss（返回 true 时不关），关闭后 onDismiss。
     */
    public interface OnDismissListener extends PopupWindow.OnDismissListener {
        boolean beforeDismiss();
    }

    private OnDismissListener beforeDismissListener;

    public MFloatWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        beforeDismissListener = listener;
        // Registered with PopupWindow too, so onDismiss runs once the window actually closes.
        super.setOnDismissListener(listener);
    }

    @Override
    public void dismiss() {
        // Any close that goes through dismiss(), whether by a caller or by PopupWindow itself, can
        // be refused here.
        if (beforeDismissListener != null && beforeDismissListener.beforeDismiss()) {
            return;
        }
        super.dismiss();
    }

    /**
     * 不管是否正在显示都关掉（没显示时什么也不做）。
     */
    public void dismissAnyWay() {
        super.dismiss();
    }
}
