/*
 * Tab activity base with the same application lookup and background-thread forwarding as the other
 * activity bases.
 */
package com.dalritra.android;

import android.app.TabActivity;

public abstract class UltraTabActivity extends TabActivity {

    public final AndroidUltraApplication getUltraApplication() {
        return ((UltraApplocationWapper) getApplication()).getApp();
    }

    public void runOnOtherThread(Runnable action) {
        getUltraApplication().runOnOtherThread(action);
    }
}
