/*
 * Shows one host account read from the launching intent and, for administrators, lets it be edited
 * or deleted. The account arrives as a serializable "host" extra and setValue copies it into
 * read-only text views. The update button hands the same object to UpdateHostActivity and
 * refreshes from the copy it returns. The delete button asks for confirmation, posts the id, and
 * on a true result broadcasts the change and closes. Network replies are parsed in the callback
 * and shown through runOnUiThread.
 */
package com.dalritra.accountmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.HostAccountModel;

import java.util.HashMap;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

/**
 * 账户详情
 */
public class HostDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView titleText;
    private TextView titleRight;
    private Button btnUpdate;
    private Button btnDetele;
    /**
     * The account being shown. It is replaced by the edited copy when the update screen returns,
     * so a later delete or update uses the newest values.
     */
    private HostAccountModel hostAccount;

    private TextView hostname;
    private TextView ipadress;
    private TextView devicetype;
    private TextView account;
    private TextView accountuse;
    private TextView nodename;
    private TextView groupname;
    private TextView vender;
    private TextView sysname;
    private TextView accountfunctionary;
    private TextView phonefunctionary;
    private TextView emailfunctionary;
    private TextView remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_detail);
        initTitle();
        initView();
    }

    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.host_account_detail));
        titleRight = (TextView) findViewById(R.id.tv_right);
    }

    private void initView() {
        hostname = (TextView) findViewById(R.id.tv_hostname_detail);
        ipadress = (TextView) findViewById(R.id.tv_ipadress_detail);
        devicetype = (TextView) findViewById(R.id.tv_devicetype_detail);
        account = (TextView) findViewById(R.id.tv_account_detail);
        accountuse = (TextView) findViewById(R.id.tv_accountuse_detail);
        nodename = (TextView) findViewById(R.id.tv_nodename_detail);
        groupname = (TextView) findViewById(R.id.tv_groupname_detail);
        sysname = (TextView) findViewById(R.id.tv_sysname_detail);
        vender = (TextView) findViewById(R.id.tv_vender_detail);
        accountfunctionary = (TextView) findViewById(R.id.tv_accountfunctionary_detail);
        phonefunctionary = (TextView) findViewById(R.id.tv_iphonefunctionary_detail);
        emailfunctionary = (TextView) findViewById(R.id.tv_emailfunctionary_detail);
        remark = (TextView) findViewById(R.id.tv_remark_detail);
        btnUpdate = (Button) findViewById(R.id.btn_update_hostdetail);
        btnDetele = (Button) findViewById(R.id.btn_delete_hostdetail);
        // The global admin flag decides whether the edit and delete buttons are shown at all, so
        // non-admins only see the details.
        if (AccountConstant.isAdmin) {
            btnUpdate.setVisibility(View.VISIBLE);
            btnDetele.setVisibility(View.VISIBLE);
        } else {
            btnUpdate.setVisibility(View.GONE);
            btnDetele.setVisibility(View.GONE);
        }
        // setValue reads every field of this object, so the screen must be started with a "host"
        // extra holding a HostAccountModel.
        hostAccount = (HostAccountModel) getIntent().getSerializableExtra("host");
        setValue();
        btnUpdate.setOnClickListener(this);
        btnDetele.setOnClickListener(this);
    }

    /**
     * Copies each model field into its text view. It runs on creation and again after an edit
     * returns.
     */
    private void setValue() {
        hostname.setText(hostAccount.getHostname());
        ipadress.setText(hostAccount.getIpaddress());
        devicetype.setText(hostAccount.getDevicetype());
        account.setText(hostAccount.getAccount());
        accountuse.setText(hostAccount.getAccountuse());
        nodename.setText(hostAccount.getNodename());
        groupname.setText(hostAccount.getGroupname());
        sysname.setText(hostAccount.getSysname());
        vender.setText(hostAccount.getVender());
        accountfunctionary.setText(hostAccount.getAccountfunctionary());
        phonefunctionary.setText(hostAccount.getPhonefunctionary());
        emailfunctionary.setText(hostAccount.getEmailfunctionary());
        remark.setText(hostAccount.getRemark());
    }

    /**
     * Nothing is sent until the user confirms in the dialog. The POST then carries only the
     * account id under "id", and the reply goes to parseDeleResponse.
     */
    private void removeHostAccount(final String ids) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(HostDetailActivity.this);
        dialog.setTitle(getString(R.string.tips)).setMessage(getString(R.string.account_deleteone_safetip))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("id", ids);
                        OkHttpUtil.sendHttpRequestForPost("http://inms.example:55001/ultra-java-inms/Hostaccount/removeHostaccount", param, new HttpCallbackListener() {
                            @Override
                            public void onFinish(String response) {
                                parseDeleResponse(response);
                            }

                            @Override
                            public void onError(Exception e) {
                                // The error callback may arrive off the UI thread, so the toast is
                                // posted to it, and the screen stays open.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(HostDetailActivity.this, getString(R.string.httpfail), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Expects the same reply shape as adding: the delete counts only when Envelope.Body.result is
     * true. A reply that is not JSON or lacks Envelope shows the response-error toast. A missing
     * Body, or a result that is false or absent, shows the delete-failed toast and keeps the
     * screen open.
     */
    private void parseDeleResponse(String response) {
        if (response != null) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null || jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostDetailActivity.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                boolean result;
                try {
                    JSONObject Envelope = jsonObject.getJSONObject("Envelope");
                    JSONObject Body = Envelope.getJSONObject("Body");
                    // When Body is missing, the lookup throws and the catch maps it to false, so
                    // any malformed envelope counts as a failure.
                    result = Boolean.TRUE.equals(Body.getBoolean("result"));
                } catch (Exception e) {
                    result = false;
                }

                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HostDetailActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            //账号进行广播
                            Intent intent = new Intent();
                            // This is the same action the add screen sends, so its receivers are
                            // also told of deletions, though without a node name extra.
                            intent.setAction("me.dalritra.accountmanager.activity");
                            sendBroadcast(intent);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HostDetailActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_update_hostdetail) {
            Intent intentUpdate = new Intent(this, UpdateHostActivity.class);
            intentUpdate.putExtra("host", hostAccount);
            // Request code 101 pairs with the check in onActivityResult, which also needs result
            // code 111 from the update screen.
            startActivityForResult(intentUpdate, 101);
        } else if (i == R.id.btn_delete_hostdetail) {
            removeHostAccount(hostAccount.getId());
        } else if (i == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 111 for request 101 carries the edited account. Other results, such as
        // the cancelled result of a back press on the update screen, leave the shown values
        // unchanged.
        if (requestCode == 101 && resultCode == 111) {
            // The returned account replaces the held one before the screen is refilled, so a later
            // delete uses its id.
            hostAccount = (HostAccountModel) data.getSerializableExtra("host");
            setValue();
        }
    }
}
