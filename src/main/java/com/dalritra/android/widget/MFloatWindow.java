package com.dalritra.android.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 浮在界面上的窗口（应用菜单栏、菜单列表、输入栏、提示）：一个 PopupWindow。
 */
public class MFloatWindow extends PopupWindow {

    public MFloatWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 不管是否正在显示都关掉（没显示时什么也不做）。
     */
    public void dismissAnyWay() {
        super.dismiss();
    }
}
