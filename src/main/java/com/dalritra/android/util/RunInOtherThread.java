/*
 * Owns one background HandlerThread and a Handler bound to its Looper; start creates both, and
 * work posted through getHandler runs in posting order on that thread.
 */
package com.dalritra.android.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 一个带Looper的后台线程，任务通过getHandler()投递到这个线程上依次执行
 */
public class RunInOtherThread {

    private static final String THREAD_NAME = "RunInOtherThread";

    private HandlerThread mThread;
    private Handler mHandler;

    /**
     * 启动后台线程，线程已在运行时什么也不做；返回时Handler已可用
     */
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        mThread = new HandlerThread(THREAD_NAME);
        mThread.start();
        // getLooper()会等到线程的Looper准备好
        mHandler = new Handler(mThread.getLooper());
    }

    public synchronized boolean isRunning() {
        // A thread that has quit counts as not running, so a later start builds a new thread and
        // Handler.
        return mThread != null && mThread.isAlive();
    }

    /**
     * 后台线程的Handler，未启动时为null
     */
    public synchronized Handler getHandler() {
        return mHandler;
    }
}
