/*
 * Account-management home screen. On creation it stores the caller's user name and phone in static
 * AccountConstant fields, builds the title bar and four menu rows, and posts the phone number to a
 * backend service to learn the user's role. The reply sets the shared AccountConstant.isAdmin
 * flag, which this activity itself never reads. A single onClick routes every tap: the host row
 * opens HostActivity, and each of the other three rows stores an accountType in AccountConstant
 * and opens AccountActivity. The network callbacks hide the progress bar on the UI thread.
 */
package com.dalritra.accountmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornerex.util.ToastUtil;
import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView back;
    private TextView title;
    private TextView right;
    private ProgressBar progressBar;
    private RelativeLayout hostManager;
    private RelativeLayout oracleManager;
    private RelativeLayout bigdataManager;
    private RelativeLayout dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_account);
        // Static fields are shared with every class that reads AccountConstant. userPhone must be
        // set here, before getIsAdamin runs, because it is that request's only parameter.
        AccountConstant.username = getIntent().getStringExtra("username");
        AccountConstant.userPhone = getIntent().getStringExtra("userphone");

        initView();

        getIsAdamin();
    }

    private void initView() {
        back = ((ImageView) findViewById(R.id.iv_back));
        title = ((TextView) findViewById(R.id.tv_title));
        right = ((TextView) findViewById(R.id.tv_right));
        progressBar = ((ProgressBar) findViewById(R.id.account_main_pb));

        hostManager = ((RelativeLayout) findViewById(R.id.rl_hostmanager));
        oracleManager = ((RelativeLayout) findViewById(R.id.rl_oraclemanager));
        bigdataManager = ((RelativeLayout) findViewById(R.id.rl_bigdatamanager));
        dataManager = ((RelativeLayout) findViewById(R.id.rl_datamanager));

        back.setOnClickListener(this);
        title.setText(getString(R.string.account_manager));
        // The right-hand title action has no use on this screen, so it is hidden rather than given
        // a listener.
        right.setVisibility(View.GONE);
        hostManager.setOnClickListener(this);
        oracleManager.setOnClickListener(this);
        bigdataManager.setOnClickListener(this);
        dataManager.setOnClickListener(this);
    }

    /**
     * 跳转到Activity。
     */
    private void jumpToActivity() {
        Intent intent = new Intent(MainActivity.this,AccountActivity.class);
        startActivity(intent);
    }

    /**
     * 获取用户是否是管理员。
     */
    private void getIsAdamin() {
        // The progress bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        String url = "http://app.example:55001/api/esb/backstagemgr/getMobileUserDetails/v1";
        Map<String, String> param = new HashMap<>();
        param.put("userPhone", AccountConstant.userPhone);
        OkHttpUtil.sendHttpRequestForPost(url, param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                String rolename = null;
                JSONObject jsonObject;
                try {
                    // Unparsable text leaves jsonObject null, which the null-safe chain below
                    // treats like a reply with no Body.
                    jsonObject = JSON.parseObject(response);
                } catch (JSONException e) {
                    jsonObject = null;
                }
                JSONObject envelope = jsonObject == null ? null : jsonObject.getJSONObject("Envelope");
                JSONObject body = envelope == null ? null : envelope.getJSONObject("Body");
                // Only a Body whose statusCode is the string "0" touches isAdmin. Any other reply,
                // including a missing Envelope or an unparsable response, leaves the previous
                // value in place.
                if (body != null && "0".equals(body.getString("statusCode"))) {
                    JSONObject busiData = body.getJSONObject("busiData");
                    if (busiData != null) {
                        rolename = busiData.getString("ROLE_NAME");
                    } else {
                        AccountConstant.isAdmin = false;
                    }
                    // The role counts as admin only if it appears in the AccountConstant.admin
                    // array. For example, a ROLE_NAME that is not listed sets isAdmin to false.
                    if (Arrays.asList(AccountConstant.admin).contains(rolename)) {
                        AccountConstant.isAdmin = true;
                    } else {
                        AccountConstant.isAdmin = false;
                    }
                }

                // runOnUiThread makes the view change happen on the main thread, whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // On a network error isAdmin is not changed; the user only sees this
                        // toast.
                        ToastUtil.show(MainActivity.this, "获取管理员权限失败");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_hostmanager) {
            Intent intent = new Intent(MainActivity.this,HostActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_oraclemanager) {
            // The three account rows open the same AccountActivity and differ only in the
            // accountType value written to the shared constant just before.
            AccountConstant.accountType = 1;
            jumpToActivity();
        } else if (id == R.id.rl_bigdatamanager) {
            AccountConstant.accountType = 2;
            jumpToActivity();
        } else if (id == R.id.rl_datamanager) {
            AccountConstant.accountType = 3;
            jumpToActivity();
        }
    }
}
