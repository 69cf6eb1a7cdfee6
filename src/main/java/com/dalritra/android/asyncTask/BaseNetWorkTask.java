/*
 * Holds the listener that a network task talks to: it supplies the URL, parameters, headers and
 * whether to sign them, and receives loading-dialog, failure and success callbacks.
 */
package com.dalritra.android.asyncTask;

import java.util.HashMap;

public class BaseNetWorkTask {
    /**
     * 数据请求接口
     */
    public interface NetWorkTaskListener {

        void showLoadingDialog();

        void disMissLoadingDialog();

        void loadFaild(String msg);

        /**
         * loadTag and requestTag let one listener tell which call produced the data.
         */
        void loadSuccess(byte[] data, String loadTag, String requestTag);

        HashMap<String, String> getLoadMoreParms();

        HashMap<String, String> getLoadParams();

        HashMap<String, String> getHeaders();

        boolean isSig();

        String getUrl();
    }

    public NetWorkTaskListener mNetWorkTaskListener;

    public void setOnNetWorkTaskListener(NetWorkTaskListener listener) {
        this.mNetWorkTaskListener = listener;
    }
}
