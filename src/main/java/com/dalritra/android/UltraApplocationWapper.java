/*
 * Android application class that owns the single AndroidUltraApplication, created through the
 * subclass's factory method. onCreate builds it eagerly before initializing RongIM, and
 * onTerminate closes it.
 */
package com.dalritra.android;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import io.rong.imkit.RongIM;

public abstract class UltraApplocationWapper extends MultiDexApplication {

    AndroidUltraApplication mApp;

    public abstract AndroidUltraApplication createAndroidUltraApplication();

    @Override
    public void onCreate() {
        super.onCreate();
        getApp();
        RongIM.init(this);

    }

    /**
     * Synchronized so that the factory runs at most once, even when several threads reach it
     * first.
     */
    public synchronized AndroidUltraApplication getApp() {
        if (mApp == null) {
            mApp = createAndroidUltraApplication();
        }

        return mApp;
    }

    @Override
    public void onTerminate() {
        // This takes the same lock as getApp, so close cannot overlap a concurrent creation.
        synchronized (this) {
            if (mApp != null)
                mApp.close();
        }

        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
