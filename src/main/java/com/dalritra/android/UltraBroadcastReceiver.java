/*
 * Receiver base that keeps the application context from its latest broadcast, so subclasses can
 * reach the shared application object.
 */
package com.dalritra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class UltraBroadcastReceiver extends BroadcastReceiver {

    Context mContext;
    UltraApplication app;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context.getApplicationContext();
    }

    public UltraApplication getUltraApplication() {
        // Returns null until onReceive has run, and subclasses that override onReceive must call
        // super for the context to be saved.
        return mContext == null ? null : ((UltraApplocationWapper) mContext).getApp();
    }
}
