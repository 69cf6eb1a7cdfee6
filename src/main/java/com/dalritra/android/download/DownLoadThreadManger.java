/*
 * Downloads files on background threads, one per url, with threadMap mapping each url to its
 * running thread so a url is not fetched twice at once. addDownLoadMission copies and checks the
 * bean, then starts a DownLoadThread; stopDownLoadMission only raises that thread's stopped flag,
 * and the thread reports how it ended. Each event copies the task again and is posted to a
 * main-looper handler, which calls the listeners from a snapshot. Once download returns or throws,
 * the thread drops its url before posting stop, finish or error, so a listener can restart that
 * url from the callback.
 */
package com.dalritra.android.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载线程管理类：每个下载任务（按url区分）一个线程，把安装包下载到 {@link DownLoadManger#SDCARDPATH}
 * （任务给了保存路径 savePath 时下载到那里）。
 * 下载中的数据写在“文件名.tmp”里，完成后改名为文件名；再次下载同一任务时从 .tmp 的长度处续传。
 * 回调在主线程发给所有监听器，参数是任务的快照。
 */
public class DownLoadThreadManger {

    private static final String TAG = "DownLoadThreadManger";

    /** 连接超时 */
    private static final int CONNECT_TIMEOUT = 20 * 1000;

    /** 读超时 */
    private static final int READ_TIMEOUT = 30 * 1000;

    /** 进度回调的最小间隔，毫秒 */
    private static final long NOTIFY_INTERVAL = 300;

    /** 主线程handler，用于发出回调 */
    private Handler handler;

    /** 下载监听器列表 */
    private final List<DownloadInterface.OnDownloadListener> listenerList = new ArrayList<DownloadInterface.OnDownloadListener>();

    /** 正在下载的任务，url - 下载线程 */
    private final Map<String, DownLoadThread> threadMap = new HashMap<String, DownLoadThread>();

    /**
     * @param mContext 环境变量，回调发到它的主线程
     */
    public DownLoadThreadManger(Context mContext) {
        // The handler is bound to the context's main looper, so every listener callback runs on
        // the UI thread while the network and file work stays on each DownLoadThread.
        handler = new Handler(mContext.getMainLooper());
    }

    /**
     * 添加下载监听器，同一监听器只添加一次
     */
    public void addOnDownloadListener(DownloadInterface.OnDownloadListener listener) {
        synchronized (listenerList) {
            // A null listener is ignored, and contains uses equals, so adding the same listener
            // twice leaves one entry.
            if (listener != null && !listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    /**
     * 删除下载监听器，界面销毁时调用
     */
    public void removeOnDownloadListener(DownloadInterface.OnDownloadListener listener) {
        synchronized (listenerList) {
            listenerList.remove(listener);
        }
    }

    /**
     * 添加下载任务：同一url正在下载时不重复添加
     *
     * @param downloadBean 下载任务，需有url和文件名
     */
    public void addDownLoadMission(DownloadBean downloadBean) {
        // Works on a copy, so later edits to the caller's bean do not reach the running task, and
        // the thread's progress updates never change the caller's object.
        DownloadBean task = copyBean(downloadBean);
        // A task needs a url and at least one of fileName or savePath; otherwise an error with
        // type 3 is posted and no thread is started.
        if (task.getUrl() == null || task.getUrl().length() == 0
                || (isEmpty(task.getFileName()) && isEmpty(task.getSavePath()))) {
            task.setDownLoadType(3);
            notifyError(task, "下载地址或文件名为空");
            return;
        }
        // Checking and inserting under one lock means two calls for the same url start only one
        // thread; the second call is only logged and gets no callback.
        synchronized (threadMap) {
            if (threadMap.containsKey(task.getUrl())) {
                Log.d(TAG, "already downloading " + task.getUrl());
                return;
            }
            DownLoadThread thread = new DownLoadThread(task);
            threadMap.put(task.getUrl(), thread);
            thread.start();
        }
    }

    /**
     * 停止下载任务：线程停下后发出 onStop（下载类型4），已下载的部分留在 .tmp 里，再次添加时续传
     */
    public void stopDownLoadMission(DownloadBean downloadBean) {
        synchronized (threadMap) {
            // An unknown or finished url finds no thread, so the call does nothing; a running
            // thread checks the flag only between reads.
            DownLoadThread thread = threadMap.get(downloadBean.getUrl());
            if (thread != null) {
                thread.stopped = true;
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 计算下载进度百分比，保留一位小数
     *
     * @param range    已下载大小
     * @param fileSize 文件总大小
     * @return 0~100，总大小未知时为0
     */
    public static double getProgress(int range, int fileSize) {
        if (fileSize <= 0 || range <= 0) {
            return 0;
        }
        // Example: range 1 of fileSize 3 gives floor(333.33) / 10 = 33.3, and range 999 of 1000
        // gives 99.9; only a range at or above fileSize reaches 100.
        if (range >= fileSize) {
            return 100;
        }
        // 向下取一位小数，未下完时不会显示成100
        return Math.floor(range * 1000.0 / fileSize) / 10.0;
    }

    /**
     * 复制一份任务信息，下载线程和回调都不改调用者的对象
     */
    private static DownloadBean copyBean(DownloadBean downloadBean) {
        // Copies all twelve fields of DownloadBean, so a field added there must be added here too
        // or copies lose it; the FileBean object is shared by the copies, not duplicated.
        DownloadBean bean = new DownloadBean();
        bean.setFileName(downloadBean.getFileName());
        bean.setPageName(downloadBean.getPageName());
        bean.setAppName(downloadBean.getAppName());
        bean.setUrl(downloadBean.getUrl());
        bean.setDrawableInstalled(downloadBean.getDrawableInstalled());
        bean.setDrawableUninstalled(downloadBean.getDrawableUninstalled());
        bean.setDownLoadType(downloadBean.getDownLoadType());
        bean.setFileSize(downloadBean.getFileSize());
        bean.setRange(downloadBean.getRange());
        bean.set_id(downloadBean.get_id());
        bean.setSavePath(downloadBean.getSavePath());
        bean.setFileBean(downloadBean.getFileBean());
        return bean;
    }

    /**
     * 当前监听器的副本，回调时监听器可以在回调里删除自己
     */
    private List<DownloadInterface.OnDownloadListener> getListeners() {
        // The snapshot is taken under the lock and iterated outside it, so a listener that removes
        // itself during a callback does not disturb the loop.
        synchronized (listenerList) {
            return new ArrayList<DownloadInterface.OnDownloadListener>(listenerList);
        }
    }

    private void notifyThreadStart(DownloadBean task) {
        // Copied on the worker thread at post time, so the callback sees the range and fileSize of
        // this moment even though the thread keeps changing task.
        final DownloadBean bean = copyBean(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.onDownloadThreadStart(bean);
                }
            }
        });
    }

    private void notifyFirstDownload(DownloadBean task) {
        final DownloadBean bean = copyBean(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.onFirstDownload(bean);
                }
            }
        });
    }

    private void notifyDownload(DownloadBean task) {
        final DownloadBean bean = copyBean(task);
        final String progress = String.valueOf(getProgress(bean.getRange(), bean.getFileSize()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.onDownload(bean, progress);
                }
            }
        });
    }

    private void notifyFinished(DownloadBean task) {
        final DownloadBean bean = copyBean(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.onFinished(bean);
                }
            }
        });
    }

    private void notifyStop(DownloadBean task) {
        final DownloadBean bean = copyBean(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.onStop(bean);
                }
            }
        });
    }

    private void notifyError(DownloadBean task, final String error) {
        final DownloadBean bean = copyBean(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInterface.OnDownloadListener listener : getListeners()) {
                    listener.OnError(bean, error);
                }
            }
        });
    }

    /**
     * 单个任务的下载线程
     */
    private class DownLoadThread extends Thread {

        /** 本线程的任务，只在本线程里修改 */
        private DownloadBean task;

        /** 由 stopDownLoadMission 置位 */
        private volatile boolean stopped;

        DownLoadThread(DownloadBean task) {
            super("DownLoad-" + task.getFileName());
            this.task = task;
        }

        @Override
        public void run() {
            task.setDownLoadType(1);
            notifyThreadStart(task);
            String error = null;
            try {
                download();
            } catch (Exception e) {
                // 含地址不是http(s)等运行时错误，任务都要移出并报错
                Log.e(TAG, "download " + task.getUrl() + " failed", e);
                // Any Exception from download, including a failed rename, becomes the error text;
                // toString is used when the message is null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // 先移出正在下载的任务，收到回调后可以马上重新下载
            synchronized (threadMap) {
                threadMap.remove(task.getUrl());
            }
            // An error takes priority over a stop request; a stop with no error reports type 4,
            // and only a clean finish reports type 2.
            if (error == null && stopped) {
                task.setDownLoadType(4);
                notifyStop(task);
            } else if (error == null) {
                task.setDownLoadType(2);
                notifyFinished(task);
            } else {
                task.setDownLoadType(3);
                notifyError(task, error);
            }
        }

        /**
         * 下载到 .tmp 文件，完成后改名
         */
        private void download() throws IOException {
            File file;
            File tmpFile;
            // With no savePath, the file and its .tmp live in SDCARDPATH under fileName; with
            // savePath, a trailing .tmp is stripped, so both /x/a.apk.tmp and /x/a.apk give file
            // /x/a.apk and tmp /x/a.apk.tmp.
            if (isEmpty(task.getSavePath())) {
                file = new File(DownLoadManger.SDCARDPATH, task.getFileName());
                tmpFile = new File(DownLoadManger.SDCARDPATH, task.getFileName() + ".tmp");
            } else {
                file = new File(task.getSavePath().replaceAll("\\.tmp$", ""));
                tmpFile = new File(file.getPath() + ".tmp");
            }
            File dir = tmpFile.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建下载目录 " + dir.getPath());
            }

            // Resumes from the partial file: a 4096-byte .tmp asks for bytes=4096- and appends,
            // while no .tmp starts at 0 without a Range header.
            long range = tmpFile.isFile() ? tmpFile.length() : 0;
            HttpURLConnection conn = open(range);
            try {
                int code = conn.getResponseCode();
                if (code == 416 && range > 0) {
                    // 续传位置无效（服务器文件已变），从头下载
                    conn.disconnect();
                    range = 0;
                    conn = open(0);
                    code = conn.getResponseCode();
                }
                boolean append;
                // A 206 response appends only when a range was requested; a 200 response means the
                // whole file is coming, so the .tmp is overwritten from the start. Any other
                // status, including 206 with range 0, ends as an error.
                if (code == HttpURLConnection.HTTP_PARTIAL && range > 0) {
                    append = true;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传，从头下载
                    append = false;
                    range = 0;
                } else {
                    throw new IOException("服务器返回 " + code);
                }
                // getContentLength is -1 when the server sends no length; then fileSize is 0,
                // progress stays 0 and the completeness check below is skipped. Example: range
                // 4096 plus length 6000 gives fileSize 10096.
                long length = conn.getContentLength();
                long fileSize = length < 0 ? 0 : range + length;
                task.setFileSize((int) fileSize);
                task.setRange((int) range);
                notifyFirstDownload(task);

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmpFile, append);
                try {
                    byte[] buffer = new byte[8192];
                    // Starting from the current progress and time means an onDownload is sent only
                    // after progress changes and NOTIFY_INTERVAL has passed, so there are at most
                    // about three a second.
                    long lastNotify = System.currentTimeMillis();
                    double lastProgress = getProgress(task.getRange(), task.getFileSize());
                    int len;
                    // stopped is checked before every read, so a stop leaves everything written so
                    // far in the .tmp.
                    while (!stopped && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        range += len;
                        task.setRange((int) range);
                        long now = System.currentTimeMillis();
                        double progress = getProgress(task.getRange(), task.getFileSize());
                        // 进度变化且距上次回调足够久时才回调，避免刷屏
                        if (progress != lastProgress && now - lastNotify >= NOTIFY_INTERVAL) {
                            lastNotify = now;
                            lastProgress = progress;
                            notifyDownload(task);
                        }
                    }
                    out.flush();
                } finally {
                    out.close();
                    in.close();
                }
                // A stopped download returns before the rename; the outer finally still
                // disconnects, and run reports type 4.
                if (stopped) {
                    return;
                }
                // A known size that was not reached, for example 9000 of 10096 bytes, becomes an
                // error; an unknown size (0) is taken as complete when the stream ends.
                if (fileSize > 0 && range < fileSize) {
                    // 保留 .tmp，下次续传
                    throw new IOException("下载不完整 " + range + "/" + fileSize);
                }
                // Both are set to the bytes actually saved, so a download of unknown size reports
                // its real size on finish.
                task.setFileSize((int) range);
                task.setRange((int) range);
            } finally {
                conn.disconnect();
            }
            // delete and renameTo return false instead of throwing, so each result is checked and
            // turned into an IOException.
            if (file.exists() && !file.delete()) {
                throw new IOException("无法删除旧文件 " + file.getPath());
            }
            if (!tmpFile.renameTo(file)) {
                throw new IOException("无法保存文件 " + file.getPath());
            }
        }

        /**
         * 打开连接，range大于0时从该位置续传
         */
        private HttpURLConnection open(long range) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            // 按字节计算进度，不要压缩
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (range > 0) {
                conn.setRequestProperty("Range", "bytes=" + range + "-");
            }
            return conn;
        }
    }
}
