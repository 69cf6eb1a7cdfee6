/*
 * Shows a web page inside a plain WebView after fetching a sub token. toActivity starts it with
 * url and title extras; onCreate reads them and hides the WebView behind a progress view, and a
 * worker thread requests the token, handing it to the main-thread Handler as message 4, which
 * reveals the WebView and loads the url with the getUserSipId value and the token appended.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

public class ActivityDataWallWebView extends BaseActivity {

    /**
     * URL
     */
    private String dataUrl;

    private WebView mWebView;
    private ListEmptyView listEmptyView;
    private String title;

    /**
     * Static entry point; the url is expected to already hold a query string, since parameters are
     * later added with '&'.
     */
    public static void toActivity(Activity activity, String url, String title) {
        Intent mIntent = new Intent(activity, ActivityDataWallWebView.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("title", title);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_wall_webview);
        findViewById();

        getSubToken();
    }

    private void findViewById() {
        TextView titleBar_title = (TextView) findViewById(R.id.titleBar_title);
        ImageView titleBarBack = (ImageView) findViewById(R.id.titleBar_back);

        listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
        listEmptyView.showProgress();

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setVisibility(View.GONE);
        // JavaScript is enabled, password saving turned off and layout set to single column;
        // returning false from shouldOverrideUrlLoading keeps every link inside this WebView
        // instead of handing it to another app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                return false;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            dataUrl = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            titleBar_title.setText(title);
        }
    }

    @Override
    public void onCaBootTokenAfterTime() {

    }


    private void getSubToken() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The lookup runs off the main thread; a blank token shows a toast and closes
                    // the activity, while an exception is only printed and the progress view stays
                    // up.
                    String subToken = getUltraApp().getAppSessionManager().getSubToken("", "", "");
                    if (!StringUtils.isBlank(subToken)) {
                        Message message = mHandler.obtainMessage();
                        message.what = 4;
                        message.obj = subToken;
                        mHandler.sendMessage(message);
                    } else {
                        ToastUtil.show(getApplication(), "子票据获取失败");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Message 4 is the only case handled; it carries the token in obj.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    String subToken = (String) msg.obj;
                    mWebView.setVisibility(View.VISIBLE);
                    listEmptyView.hide();
                    // E.g. a url ending in ?id=1 becomes ...?id=1&p_u=<getUserSipId
                    // value>&token=<sub token>.
                    mWebView.loadUrl(dataUrl + "&p_u=" + getUltraApp().getConfig().getUserSipId("") + "&token=" + subToken);
                    break;
                default:
                    break;
            }
        }
    };
}
