/*
 * Base application object that gathers the app's threading helpers: one background handler thread
 * for posted runnables, a cached thread pool for Callables, and a lazily made main-thread handler.
 * The execute methods post a job onto the background thread. That job posts beforeCallback to the
 * UI thread, submits the work to the pool, waits up to 20 seconds per wait, and posts each result
 * or error, then onAllCallback. All listener calls go through the same main-looper handler without
 * delay, so they run in that order. The version code is read once from the package manager and
 * cached.
 */
package com.dalritra.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dalritra.android.util.RunInOtherThread;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AndroidUltraApplication implements UltraApplication {

    private Context mContext;

    /**
     * The helper thread object is built here but only started on first use by the runOnOtherThread
     * family.
     */
    public AndroidUltraApplication(Context context) {
        this.mContext = context;
        runInOtherThread = new RunInOtherThread();
        service = Executors.newCachedThreadPool();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * This is the single shared instance of the empty nested NULL class.
     */
    public static final NULL NULL = new NULL();

    private int mVersionCode = 0;

    public int getVersionCode() {
        // Zero doubles as "not loaded yet", so if the real version code is 0 the lookup repeats on
        // every call.
        if (mVersionCode == 0) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                mVersionCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                // A missing own package becomes an unchecked exception instead of returning 0.
                throw new RuntimeException(ex);
            }
        }

        return mVersionCode;
    }

    @Override
    public void close() {
    }

    private RunInOtherThread runInOtherThread;

    /**
     * Starts the helper thread on first use, then posts to its handler; if getHandler returns
     * null, the action is not posted.
     */
    public void runOnOtherThread(Runnable action) {
        if (!runInOtherThread.isRunning()) {
            runInOtherThread.start();
        }

        Handler handler = runInOtherThread.getHandler();
        if (handler != null) {
            handler.post(action);
        }
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed expects.
     */
    public void runOnOtherThreadDelay(Runnable action, long time) {
        if (!runInOtherThread.isRunning()) {
            runInOtherThread.start();
        }

        Handler handler = runInOtherThread.getHandler();
        if (handler != null) {
            handler.postDelayed(action, time);
        }
    }

    /**
     * Only pending posts of this same Runnable instance are removed. The helper thread is started
     * here too if it is not running.
     */
    public void removeOnOtherThread(Runnable action) {
        if (!runInOtherThread.isRunning()) {
            runInOtherThread.start();
        }

        Handler handler = runInOtherThread.getHandler();
        if (handler != null) {
            handler.removeCallbacks(action);
        }
    }

    private ExecutorService service;

    /**
     * The raw listener is assigned to a typed variable unchecked, so T is not verified against it.
     * A null listener still runs the work but reports nothing.
     */
    public <T> void execute(final Callable<T> callable, final OnEcecuteCallbackListener listener) {
        final OnEcecuteCallbackListener<T> mListener = listener;
        final Callable<T> mCallable = callable;
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.beforeCallback();
                        }
                    });
                // This blocks the helper thread until the callable ends or 20 seconds pass, so
                // other actions posted there wait behind it.
                executeOne(mCallable, mListener);
                if (mListener != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAllCallback();
                        }
                    });
            }
        });
    }

    public <T, C extends Callable<T>> void execute(final Collection<C> list, final OnEcecuteCallbackListener listener) {
        final OnEcecuteCallbackListener<T> mListener = listener;
        final Collection<C> mlist = list;
        // An empty collection returns at once, and no listener method is called, not even
        // beforeCallback or onAllCallback.
        if (!list.isEmpty()) {
            runOnOtherThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.beforeCallback();
                            }
                        });
                    executeMore(mlist, mListener);
                    if (mListener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onAllCallback();
                            }
                        });
                }
            });

        }
    }

    private <T> void executeOne(final Callable<T> callable, final OnEcecuteCallbackListener<T> listener) {
        OnEcecuteCallbackListener<T> mListener = listener;
        try {
            Future<T> result = service.submit(callable);
            // On timeout, Future.get does not cancel the task, which keeps running in the pool
            // while only onCallbackError is reported.
            final T t = result.get(20, TimeUnit.SECONDS);
            if (mListener != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResultCallback(t);
                    }
                });
        } catch (final InterruptedException e) {
            // Each failure is printed, then passed to onCallbackError on the UI thread.
            // ExecutionException wraps whatever the callable threw.
            e.printStackTrace();
            if (mListener != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onCallbackError(e);
                    }
                });
        } catch (final ExecutionException e) {
            e.printStackTrace();
            if (mListener != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onCallbackError(e);
                    }
                });
        } catch (final TimeoutException e) {
            e.printStackTrace();
            if (mListener != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onCallbackError(e);
                    }
                });
        }
    }

    /**
     * Submits every callable first, then takes futures in completion order, so results arrive in
     * finishing order, not collection order. Each poll waits up to 20 seconds, and a null from a
     * timed-out poll is skipped silently. For example, with three tasks where one hangs, two
     * results are delivered and the loop ends after the third 20-second wait.
     */
    private <T, C extends Callable<T>> void executeMore(final Collection<C> list, final OnEcecuteCallbackListener<T> listener) {
        OnEcecuteCallbackListener<T> mListener = listener;
        if (!list.isEmpty()) {
            CompletionService<T> completion = new ExecutorCompletionService<T>(service);
            // The size is taken before submitting, so the loop polls exactly once per submitted
            // task.
            int size = list.size();
            Iterator<C> ite = list.iterator();
            while (ite.hasNext()) {
                completion.submit(ite.next());
            }

            Future<T> future;
            for (int i = 0; i < size; i++) {
                try {
                    future = completion.poll(20, TimeUnit.SECONDS);
                    if (future != null) {
                        final T t = future.get();
                        if (mListener != null)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onResultCallback(t);
                                }
                            });
                    }

                } catch (final InterruptedException e) {
                    e.printStackTrace();
                    if (mListener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCallbackError(e);
                            }
                        });
                } catch (final ExecutionException e) {
                    e.printStackTrace();
                    if (mListener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCallbackError(e);
                            }
                        });
                }
            }
        }
    }

    /**
     * All hooks are empty, so subclasses override only what they need. The execute methods call
     * every hook on the main thread.
     */
    public static abstract class OnEcecuteCallbackListener<T> {
        public void onResultCallback(T result) {
        }

        public void onAllCallback() {
        }

        public void beforeCallback() {
        }

        public void onCallbackError(Throwable throwable) {
        }
    }

    public static class NULL {
    }

    private Handler mUiThreadHandler;

    /**
     * Created lazily under the object lock, so concurrent first callers share one handler on the
     * main looper.
     */
    public synchronized Handler getMainThreadHandler() {
        if (mUiThreadHandler == null) {
            mUiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mUiThreadHandler;
    }

    public void runOnUiThread(Runnable action) {
        getMainThreadHandler().post(action);
    }

    /**
     * The delay is in milliseconds.
     */
    public void runOnUiThreadDelay(Runnable action, long time) {
        getMainThreadHandler().postDelayed(action, time);
    }

    public void removeOnUiThread(Runnable action) {
        getMainThreadHandler().removeCallbacks(action);
    }
}
