/*
 * Fragment activity base that reaches the shared application object by casting the Android
 * Application to UltraApplocationWapper. It forwards background work to that object's single
 * helper thread.
 */
package com.dalritra.android;

import android.support.v4.app.FragmentActivity;

public abstract class UltraActivity extends FragmentActivity {

    public final AndroidUltraApplication getUltraApplication() {
        return ((UltraApplocationWapper) getApplication()).getApp();
    }

    public void runOnOtherThread(Runnable action) {
        getUltraApplication().runOnOtherThread(action);
    }

}
