/*
 * Opens a URL from the launching intent in a MeWebView with an optional title bar, progress bars
 * and a share button. onCreate resolves the URL and display extras, wires the views and drops
 * session cookies, then loads at once or, when an appKey is given, adds a token on a worker thread
 * and posts the load to the UI thread. MeWebView page callbacks drive the progress bars and share
 * button.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

import java.util.Map;

public class ActivityBrowser extends BaseActivity implements View.OnClickListener {

    private MeWebView webView;
    private ProgressBar progress;
    private ProgressBar progress_horizontal;

    //we will load this url
    private String realyUrl;
    private String title;
    private String chromeTitle;
    private String appKey;

    private String titleStyle = TITLE_STYPE_NORMAL;
    private String bottomStyle = BOTTOM_STYPE_NONE;
    private boolean shareable = false;
    private String isOauth;

    private View titleBar;
    private TextView titleTextView;
    private ImageView share;
    private Map<String, String> params;

    public static final String TITLE_STYPE_NORMAL = "normal";
    public static final String TITLE_STYPE_NONE = "none";

    public static final String BOTTOM_STYPE_NORMAL = "normal";
    public static final String BOTTOM_STYPE_NONE = "none";

    /**
     * Reads realyUrl when it runs, not when it is created, so it loads the token-augmented URL if
     * the worker thread changed it first; skipped if the activity is finishing.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                webView.loadUrl(realyUrl);
            }
        }
    };
    private long onPageStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data URI on the intent wins over the url extra; one of them must be present, since
        // realyUrl is dereferenced next.
        if (getIntent().getData() != null) {
            realyUrl = getIntent().getData().toString();
        } else {
            realyUrl = getIntent().getStringExtra("url");
        }
        boolean contains = realyUrl.contains(":");
        if (!contains) {
            realyUrl = "http://" + realyUrl;
        }

        title = (getIntent().getStringExtra("title"));
        appKey = (getIntent().getStringExtra("appKey"));
        shareable = (getIntent().getBooleanExtra("shareable", false));
        isOauth = (getIntent().getStringExtra("isOauth"));
        params = (Map<String, String>) getIntent().getSerializableExtra("params");
        titleStyle = (getIntent().getStringExtra("titleStyle"));
        if (titleStyle == null)
            titleStyle = TITLE_STYPE_NORMAL;

        // The layout must be set before any findViewById below; titleBar is looked up before
        // checkTitleStyle uses it and titleTextView before setTitle at the end.
        setContentView(R.layout.activity_browser);
        share = (ImageView) findViewById(R.id.titleBar_share);
        bottomStyle = (getIntent().getStringExtra("bottomStyle"));

        if (bottomStyle == null) {
            bottomStyle = BOTTOM_STYPE_NONE;
        }

        webView = (MeWebView) findViewById(R.id.browser_web);
        titleBar = findViewById(R.id.titleBar);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress_horizontal = (ProgressBar) findViewById(com.lornerex.R.id.progress_horizontal);
        checkTitleStyle();
        titleTextView = (TextView) findViewById(R.id.titleBar_title);

        webView.init(this);
        webView.setWebViewClientListener(webViewClientListener);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        // With an appKey the token lookup runs on another thread and the load is posted back
        // afterwards; without one the page loads directly on the UI thread.
        if (appKey != null) {
            runOnOtherThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null but blank appKey gets no token, yet the load below is still
                    // posted.
                    if (!StringUtils.isBlank(appKey)) {
                        try {
                            long startTime = System.currentTimeMillis();
                            // Only the exact string "true" selects the metoken path: the token is
                            // appended with '?' or '&' depending on whether a query exists, e.g.
                            // .../p gives .../p?metoken=T and .../p?a=1 gives .../p?a=1&metoken=T.
                            if (isOauth != null && isOauth.equals("true")) {
                                realyUrl = realyUrl + (realyUrl.contains("?") ? "&" : "?") + "metoken" + "=" + getUltraApp().getConfig().getMeToken();
                                Log.d("url", "url with metoken built");
                            } else {
                                realyUrl = TokenUtil.getUrl(realyUrl, getUltraApp().getAppSessionManager().getSubToken(appKey, "", ""));
                                Log.d("url", "murl with sub token built");
                            }
                            DebugUtil.e("token time " + (System.currentTimeMillis() - startTime));
                        } catch (Exception e) {
                            // A failed token lookup is only logged; the page still loads with
                            // realyUrl as it was.
                            DebugUtil.e(e);
                        }
                    }
                    runOnUiThread(loadRunnable);
                }
            });
        } else {
            loadRunnable.run();
        }

        // A blank or missing title extra shows empty text here, and onReceivedTitle later fills in
        // the page's own title.
        if (!StringUtils.isBlank(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }
    }

    /**
     * Can be called from any thread: the visibility change is posted through the app's
     * runOnUiThread.
     */
    public void showTitleBar(final boolean b) {
        getUltraApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Writes only to the title bar TextView and does not call super, so it must not run before
     * titleTextView is assigned in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    MeWebView.WebViewClientListener webViewClientListener = new MeWebView.WebViewClientListener() {
        @Override
        public void onReceivedTitle(WebView view, String t) {
            // Uses view.getTitle() rather than the passed string, and only shows it when no title
            // extra was supplied.
            chromeTitle = view.getTitle();
            if (StringUtils.isBlank(title) && chromeTitle != null) {
                titleTextView.setText(chromeTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress_horizontal.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStarted = System.currentTimeMillis();
            autoLoad();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            long onPageend = System.currentTimeMillis();
            Log.e("dz", "onPageFinished " + (onPageend - onPageStarted));

            loadComplete();
        }

    };

    /**
     * Runs on each page start: shows both progress bars and hides and disables share until the
     * page finishes.
     */
    private void autoLoad() {
        progress.setVisibility(View.VISIBLE);
        share.setVisibility(View.INVISIBLE);
        share.setEnabled(false);

        progress_horizontal.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bars, re-enables share only when the shareable extra was true, and makes
     * the WebView visible.
     */
    private void loadComplete() {
        progress.setVisibility(View.GONE);
        progress_horizontal.setVisibility(View.GONE);
        if (shareable) {
            share.setVisibility(View.VISIBLE);
            share.setEnabled(true);
        } else {
            share.setVisibility(View.INVISIBLE);
            share.setEnabled(false);
        }
        webView.setVisibility(View.VISIBLE);
    }

    private void checkTitleStyle() {
        if (titleStyle != null && titleStyle.equals(TITLE_STYPE_NONE)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web history first; only when there is none left does the key reach
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCaBootTokenAfterTime() {
        createOneButtonDialog(this, ActivityLogin.class);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        DebugUtil.e("ActivityBrowser onActivityResult " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        getUltraApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops loading and clears history and the cache, including disk files, before destroying
        // the WebView and only then calling super.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shares the WebView's current URL as plain text through a chooser; does nothing when the URL
     * is blank or null.
     */
    public void onShareClick(View view) {
        String url = webView.getUrl();
        if (!StringUtils.isBlank(url)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, url);

            startActivity(Intent.createChooser(intent, getTitle()));
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
