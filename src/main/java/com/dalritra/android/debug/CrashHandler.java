/*
 * getInstance returns one shared instance, and init must run on it before crashes are reported,
 * because init stores mContext and remembers the earlier default handler that each crash is handed
 * on to.
 */
package com.dalritra.android.debug;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的处理：把崩溃信息交给异常收集（ErrorSendReceiver，模块为Crash），
 * 再交还给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    /** init时保存的应用Context，异常日志线程用它判断网络 */
    public static Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理器
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping the swap when this is already the default stops a second init from saving this
        // handler as its own predecessor, which would make uncaughtException call itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Any Throwable from reporting is caught, so the crash still reaches the earlier handler.
        try {
            DebugUtil.sendError(mContext, ex, "Crash");
        } catch (Throwable t) {
            Log.e(TAG, "report crash failed", t);
        }
        // With no earlier handler, nothing more is done here after logging and reporting.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
