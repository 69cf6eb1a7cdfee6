package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalritra.android.me.telecom.R;

/**
 * 从屏幕底部弹出的菜单（如“清空消息 / 取消”），内容视图由调用者给出；点菜单以外的地方或返回键关闭。
 */
public class BottomMenuPopuWindow extends PopupWindow {

    public BottomMenuPopuWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 在 parent 所在窗口的底部显示。
     */
    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
