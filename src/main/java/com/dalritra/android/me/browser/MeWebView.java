/*
 * A WebView for the in-app browser that enables scripts and DOM storage and passes page title,
 * progress, start and finish to one listener. init, called with the host activity, installs the
 * clients and, only when that activity is an ActivityBrowser, the MeJsApi bridge and its
 * JsMethodManager. Hosts recorded by loadUrl and onPageStarted feed isOpenedSite, which the
 * manager checks before running a method. handleActivityResult is where the host activity's
 * results come in, for native methods and the file chooser alike.
 */
package com.dalritra.android.me.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内浏览器的 WebView：开启脚本与本地存储，链接在本页内打开，把页面标题、进度、开始与结束告诉
 * WebViewClientListener；网页里选文件（input type=file）时打开系统的选择界面，结果由
 * handleActivityResult 交回网页。在 ActivityBrowser 里还以 "MeJsApi" 之名给网页脚本 MeJsApi，
 * 调用由 JsMethodManager 执行；只有打开时那个网站的网页能调用，点链接到了别的网站就不能。
 */
public class MeWebView extends WebView {

    /** 选文件时 startActivityForResult 的请求码 */
    public static final int REQUEST_FILE_CHOOSER = 0x5101;

    private Activity activity;
    private WebViewClientListener webViewClientListener;
    /**
     * Pending answer to the page's file chooser; set in onShowFileChooser and cleared once
     * handleActivityResult delivers the picked files.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private JsMethodManager jsMethodManager;
    /** 打开时的网址的主机 */
    private String openedHost;
    /** 正在显示的网页的主机 */
    private volatile String pageHost;

    public MeWebView(Context context) {
        super(context);
    }

    public MeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 网页事件的监听者，只需重写关心的方法。
     */
    public abstract static class WebViewClientListener {
        public void onReceivedTitle(WebView view, String title) {
        }

        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity) {
        this.activity = activity;
        if (activity instanceof ActivityBrowser) {
            jsMethodManager = new JsMethodManager((ActivityBrowser) activity, this);
            addJavascriptInterface(new MeJsApi(jsMethodManager), "MeJsApi");
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including links followed inside the page, updates the host, so
                // a page on another site then fails isOpenedSite.
                pageHost = Uri.parse(url).getHost();
                if (webViewClientListener != null) {
                    webViewClientListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewClientListener != null) {
                    webViewClientListener.onPageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webViewClientListener != null) {
                    webViewClientListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webViewClientListener != null) {
                    webViewClientListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // Returning false declines the request, as no activity was given to start the
                // picker.
                if (MeWebView.this.activity == null) {
                    return false;
                }
                // An earlier chooser still waiting is answered with null so it is not left hanging
                // once its callback is replaced.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                MeWebView.this.activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs, such as the callbacks JsMethodManager loads, change neither host, so
        // answering the page does not move it off its site.
        if (!url.startsWith("javascript:")) {
            pageHost = Uri.parse(url).getHost();
            // Only the first real URL loaded fixes the opened host; later loads just move
            // pageHost.
            if (openedHost == null) {
                openedHost = pageHost;
            }
        }
        super.loadUrl(url);
    }

    /** 正在显示的是打开时那个网站的网页 */
    public boolean isOpenedSite() {
        // False until a URL has been loaded; a null pageHost, as from a URL with no host, never
        // matches.
        return openedHost != null && openedHost.equals(pageHost);
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        this.webViewClientListener = listener;
    }

    /**
     * 宿主 Activity 的 onActivityResult 转到这里：网页方法等的结果交给 JsMethodManager，选文件的结果交回网页。
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager is asked first; its request codes 0x5200 to 0x52FF do not overlap
        // REQUEST_FILE_CHOOSER.
        if (jsMethodManager != null && jsMethodManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared after use so a repeated result with this code is ignored.
        filePathCallback = null;
    }
}
