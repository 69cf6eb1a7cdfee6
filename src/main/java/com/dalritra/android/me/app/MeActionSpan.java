/*
 * Makes a span of message text clickable. A click hands the stored action to the controller. An
 * AppActionException is logged and reported to the listener as a failure instead of being thrown
 * out of the click handler.
 */
package com.dalritra.android.me.app;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.app.AppActionController.AppActionListener;

/**
 * 消息文字中&lt;action&gt;标签对应的可点击文字，点击时交给AppActionController执行动作
 */
public class MeActionSpan extends ClickableSpan {

    private final AppAction appAction;
    private final AppActionController appActionController;
    private final AppActionListener listener;

    public MeActionSpan(AppAction appAction, AppActionController appActionController,
                        AppActionListener listener) {
        this.appAction = appAction;
        this.appActionController = appActionController;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        try {
            appActionController.execAction(appAction, listener);
        } catch (AppActionException e) {
            DebugUtil.e(e);
            // The listener is optional; with none, a failure is only logged.
            if (listener != null) {
                listener.onActionFail(appAction);
            }
        }
    }
}
