package com.dalritra.android.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通讯录、应用中心使用的下拉刷新布局，与运维记录单模块共用同一实现
 * （me.dalritra.operationrecordsheet.refreshview.CustomSwipeRefreshLayout）。
 */
public class CustomSwipeRefreshLayout extends me.dalritra.operationrecordsheet.refreshview.CustomSwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
