/*
 * Activity group base with the same application lookup and background-thread forwarding as the
 * other activity bases.
 */
package com.dalritra.android;

import android.app.ActivityGroup;

import com.dalritra.android.me.UltraMeApplication;

public abstract class UltraActivityGroup extends ActivityGroup {

    public final AndroidUltraApplication getUltraApplication() {
        return ((UltraApplocationWapper) getApplication()).getApp();
    }

    /**
     * The further cast to UltraMeApplication succeeds only when createAndroidUltraApplication
     * returns that subclass; otherwise it throws ClassCastException.
     */
    public UltraMeApplication getUltraApp() {
        return (UltraMeApplication) getUltraApplication();
    }

    public void runOnOtherThread(Runnable action) {
        getUltraApplication().runOnOtherThread(action);
    }

}
