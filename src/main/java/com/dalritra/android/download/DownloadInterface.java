package com.dalritra.android.download;

/**
 * 下载回调接口。
 * 所有回调都由 {@link DownLoadThreadManger} 在主线程发出，参数是事件发生时下载任务的一份快照，
 * 监听者按url找到自己列表里的对象再复制文件大小、下载类型和进度。
 */
public interface DownloadInterface {

    /**
     * 下载事件监听器
     */
    interface OnDownloadListener {

        /**
         * 下载线程开始，下载类型为1（正在下载）
         */
        void onDownloadThreadStart(DownloadBean downloadBean);

        /**
         * 已连上服务器，第一次得到文件大小和已下载的长度（断点续传时不为0）
         */
        void onFirstDownload(DownloadBean downloadBean);

        /**
         * 下载中
         *
         * @param progress 当前进度百分比，如 "42.7"
         */
        void onDownload(DownloadBean downloadBean, String progress);

        /**
         * 下载完成，下载类型为2，文件已在 {@link DownLoadManger#SDCARDPATH} 下
         */
        void onFinished(DownloadBean downloadBean);

        /**
         * 下载停止，下载类型为4，未完成的部分留在 .tmp 文件里。
         * 由 {@link DownLoadThreadManger#stopDownLoadMission} 发出。
         */
        void onStop(DownloadBean downloadBean);

        /**
         * 下载出错，下载类型为3
         *
         * @param error 出错原因
         */
        void OnError(DownloadBean downloadBean, String error);
    }
}
