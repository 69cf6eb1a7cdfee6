/*
 * Downloads a file by POSTing a session token to a URL through xUtils, saves the response at the
 * given path and reports the outcome to an optional DownloadWatcher. download starts a new thread
 * that builds the request and hands it to x.http(). The callback then calls downloadSuccess or
 * downloadFail with savePath, but only if a watcher is set when the callback fires. Cancellation
 * and completion callbacks do nothing.
 */
package com.dalritra.android.wfx.ui.manager;

import android.os.Handler;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewTopicManager {
    private NewTopicManager newTopicManager;
    private UltraMeApplicationWapper mApp;
    private Handler handler = null;
    private DownloadWatcher downloadWatcher;

    public NewTopicManager(UltraMeApplicationWapper app){
        mApp = app;
    }

    // 设置监听
    public void setDownloadWatcher(DownloadWatcher  downloadWatcher) {
        this.downloadWatcher= downloadWatcher;
    }

    //下载
    public void download(final String downlaod_url, final String savePath, final boolean isOpen) {
        new Thread() {
            public void run() {
                RequestParams params = null;
                try {

                    params = new RequestParams(downlaod_url);
                    // The token comes from the session manager's getSubToken, called with three
                    // empty strings.
                    params.addBodyParameter("token",getUltraApp().getAppSessionManager().getSubToken("", "", ""));
                    params.setSaveFilePath(savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                x.http().post(params, new Callback.CommonCallback<File>() {
                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }
                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        if ( downloadWatcher!= null) {
                            // Only the save path is passed on. The Throwable describing the error
                            // is not forwarded.
                            downloadWatcher.downloadFail(savePath);
                        }

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(File arg0) {
                        if (downloadWatcher != null) {
                            // isOpen is handed to the watcher unchanged. This class does not act
                            // on it itself.
                            downloadWatcher.downloadSuccess(savePath, isOpen);
                        }
                    }

                });
            }

        }.start();

    }

    public interface DownloadWatcher{
        void downloadSuccess(String path, boolean isOpen);
        void downloadFail(String path);
    }

    public UltraMeApplication getUltraApp()
    {
        // Casts the application context of mApp to UltraApplocationWapper and its getApp() result
        // to UltraMeApplication. Either cast throws ClassCastException if the runtime type
        // differs.
        return (UltraMeApplication)(((UltraApplocationWapper)(mApp.getApplicationContext())).getApp());
    }

 }
