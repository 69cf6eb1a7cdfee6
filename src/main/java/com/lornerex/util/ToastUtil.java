/*
 * One lazily created main-looper handler carries toasts from other threads.
 */
package com.lornerex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时提示。可以在任意线程调用：不在主线程时转到主线程显示。
 */
public class ToastUtil {

    private static Handler sMainHandler;

    public static void show(Context context, String message) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        // The application context is used so a toast posted for later does not keep an Activity
        // referenced.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final String text = message;
        // On the main thread the toast shows at once; elsewhere it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /**
     * Synchronized so concurrent first calls from worker threads create only one handler.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
