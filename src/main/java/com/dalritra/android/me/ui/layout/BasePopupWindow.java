package com.dalritra.android.me.ui.layout;

import android.content.Context;

/**
 * 通讯录界面使用的弹出窗口基类，与运维记录单模块共用同一实现
 * （me.dalritra.operationrecordsheet.view.BasePopupWindow）。
 */
public class BasePopupWindow extends me.dalritra.operationrecordsheet.view.BasePopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
