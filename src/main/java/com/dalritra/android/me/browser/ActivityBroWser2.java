/*
 * Shows a report page from an HTML file on external storage in a MeWebView and can refresh it from
 * a server. Tapping the share view runs TestUitls.get on a background thread; a true result posts
 * message 99 to the main-thread Handler, which toasts, unpacks the zip and reloads index.html.
 * Every load goes through loadRunnable, which reads realyUrl when it runs.
 */
package com.dalritra.android.me.browser;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.lornerex.util.ZipUtils;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.util.TestUitls;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class ActivityBroWser2 extends BaseActivity implements View.OnClickListener {

    private MeWebView webView;
    private ProgressBar progress;
    private ProgressBar progress_horizontal;
    //we will load this url
    private String realyUrl;
    private View titleBar;
    private TextView titleTextView;
    private TextView share;
    private String path = Environment.getExternalStorageDirectory().getPath() + "/appStore/reportExport/index.html";
    private String zipFilePath = Environment.getExternalStorageDirectory().getPath() + "/appStore/reportExport.zip";

    /**
     * Appended to url verbatim without URL encoding, so the request carries the raw JSON text as
     * the versionJson parameter.
     */
    private String versionJson = "{\"app_name\":\"Me_Rpt\",\"app_version\":\"1.0\",\"update_version\":\"1\"}";
    // 报表服务器：设置 report.server 可指向别处，默认为 http://192.168.101.142:8090
    private String url = System.getProperty("report.server", "http://192.168.101.142:8090") + "/report/MobileSemiStaticRest?versionJson=";

    private boolean boo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser2);

        findViewById();

    }

    private void findViewById() {
        webView = (MeWebView) findViewById(R.id.browser_web);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress_horizontal = (ProgressBar) findViewById(com.lornerex.R.id.progress_horizontal);
        titleTextView = (TextView) findViewById(R.id.titleBar_title);
        share = (TextView) findViewById(R.id.titleBar_share);
        share.setOnClickListener(this);

        titleTextView.setText("reportExport");

        // If the entry page is already unpacked, it is loaded at once and its path shown in a
        // toast.
        File file = new File(path);
        if (file.exists()) {
            realyUrl = file.getAbsolutePath();
            runOnUiThread(loadRunnable);
            ToastUtil.show(this, file.getAbsolutePath());
            progress.setVisibility(View.GONE);
        } else {
            runOnUiThread(loadRunnable);
            progress.setVisibility(View.GONE);
        }
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                webView.loadUrl("file://" + realyUrl);
            }
        }
    };

    /**
     * Reads an asset line by line and joins the lines with no separator, so lines "a" and "b" give
     * "ab"; on any failure it returns the file name itself instead of content.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            Result = fileName;
        }
        return Result;
    }

    @Override
    public void onBackClick(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void onCaBootTokenAfterTime() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_share:

                // Only a true result is reported back, as message 99; a false one leaves the page
                // unchanged.
                new Thread() {
                    public void run() {
                        boo = TestUitls.get(url + versionJson);
                        if (boo) {
                            mHandler.sendEmptyMessage(99);

                        }
                    }
                }.start();

                break;
        }

    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    ToastUtil.show(ActivityBroWser2.this, "下载成功");

                    loadingSuccess();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unpacks the downloaded zip, then points realyUrl at index.html and reloads; if decompressing
     * throws, the stack trace is printed and the current page stays.
     */
    private void loadingSuccess() {
        try {
            ZipUtils.decompress(zipFilePath);
            realyUrl = new File(path).getAbsolutePath();
            runOnUiThread(loadRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
