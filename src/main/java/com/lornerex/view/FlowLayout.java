/*
 * Adds no behaviour of its own; the two constructors forward the context and XML attributes to the
 * shared implementation.
 */
package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局（子控件一行放不下时换行），与运维记录单模块共用同一实现
 * （me.dalritra.operationrecordsheet.view.FlowLayout）。
 */
public class FlowLayout extends me.dalritra.operationrecordsheet.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
