/*
 * Edit screen for one account record. The AccountModle passed under the "account" extra fills
 * eight text fields. The submit action in the title bar validates them and posts them together
 * with the record's tabletype and id, and parseResponse decides the outcome. On success it
 * broadcasts an action string, returns the edited model to the caller with result code 111 and
 * finishes. The node-name row opens a wheel picker over AccountConstant.CITYS, and while a request
 * is pending the progress bar shows and the submit action is disabled.
 */
package com.dalritra.accountmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornerex.util.ToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.AccountModle;
import com.dalritra.accountmanager.util.FormatUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

public class UpdateAccountActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private TextView titleRight;
    private EditText account;
    private EditText nodename;
    private EditText sysname;
    private EditText vender;
    private EditText accountfunctionary;
    private EditText phonefunctionary;
    private EditText emailfunctionary;
    private EditText remark;
    private ProgressBar mProgress;

    /**
     * The record being edited. It is read to fill the fields, overwritten with the edited values
     * just before sending, and passed back to the caller only on success.
     */
    private AccountModle accountModle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);
        // The extra must be present, because initView calls its getters straight away.
        accountModle = (AccountModle) getIntent().getSerializableExtra("account");
        initTitle();
        initView();
    }

    private void initTitle() {
        back = ((ImageView) findViewById(R.id.iv_back));
        back.setOnClickListener(this);
        title = ((TextView) findViewById(R.id.tv_title));
        // The heading wraps titleText, which is inherited from BaseAccountActivity, in the
        // edit/details wording.
        title.setText("修改" + titleText + "详情");
        titleRight = ((TextView) findViewById(R.id.tv_right));
        titleRight.setText(getString(R.string.account_submit));
        titleRight.setOnClickListener(this);
    }

    private void initView() {
        account = ((EditText) findViewById(R.id.et_account_update_account));
        nodename = ((EditText) findViewById(R.id.et_nodename_update_account));
        sysname = ((EditText) findViewById(R.id.et_sysname_update_account));
        vender = ((EditText) findViewById(R.id.et_vender_update_account));
        accountfunctionary = ((EditText) findViewById(R.id.et_accountfunctionary_update_account));
        phonefunctionary = ((EditText) findViewById(R.id.et_iphonefunctionary_update_account));
        emailfunctionary = ((EditText) findViewById(R.id.et_emailfunctionary_update_account));
        remark = ((EditText) findViewById(R.id.et_remark_update_account));
        mProgress = ((ProgressBar) findViewById(R.id.pb_updateaccount));

        account.setText(accountModle.getAccount());
        nodename.setText(accountModle.getNodename());
        sysname.setText(accountModle.getSysname());
        vender.setText(accountModle.getVender());
        accountfunctionary.setText(accountModle.getAccountfunctionary());
        phonefunctionary.setText(accountModle.getPhonefunctionary());
        emailfunctionary.setText(accountModle.getEmailfunctionary());
        remark.setText(accountModle.getRemark());

        // 节点名称选择。
        findViewById(R.id.rl_nodename_update_account).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // This overrides the system back key, and iv_back also calls it, so both ways out ask for
        // confirmation. Only the positive button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips)).setMessage(getString(R.string.back_safetip))
                .setPositiveButton(getString(R.string.back1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 更新服务器和本地数据。
     */
    private void updateHostAccount() {
        String urlString = "http://app.example:55001/ultra-java-inms/AccountManager/addAccountmanager";

        Map<String, String> param = new HashMap<>();
        // Fields are checked in a fixed order: account, node name, person in charge, phone, email
        // (non-empty, then format via FormatUtil.isEmail), system name, vendor. The first failure
        // shows its own toast and nothing is sent. For example, a filled account with an empty
        // node name shows only the node-name message. Remark is never checked and may be empty.
        if (!TextUtils.isEmpty(account.getText().toString())) {
            param.put("account", account.getText().toString());
            if (!TextUtils.isEmpty(nodename.getText().toString())) {
                param.put("nodename", nodename.getText().toString());
                if (!TextUtils.isEmpty(accountfunctionary.getText().toString())) {
                    param.put("accountfunctionary", accountfunctionary.getText().toString());
                    if (!TextUtils.isEmpty(phonefunctionary.getText().toString())) {
                        // Form names and server keys differ here: the phone and email go under
                        // accountfunctionaryphone and accountfunctionaryemail.
                        param.put("accountfunctionaryphone", phonefunctionary.getText().toString());
                        if (!TextUtils.isEmpty(emailfunctionary.getText().toString())) {
                            if (FormatUtil.isEmail(UpdateAccountActivity.this, emailfunctionary.getText().toString())) {
                                param.put("accountfunctionaryemail", emailfunctionary.getText().toString());
                                if (!TextUtils.isEmpty(sysname.getText().toString())) {
                                    param.put("sysname", sysname.getText().toString());
                                    if (!TextUtils.isEmpty(vender.getText().toString())) {
                                        param.put("vender", vender.getText().toString());

                                        param.put("remark", remark.getText().toString());
                                        // tabletype and id come from the model, not the form, and
                                        // tell the server which stored record the request refers
                                        // to.
                                        param.put("tabletype", accountModle.getTabletype());
                                        param.put("id", accountModle.getId());

                                        // 更新本地数据。
                                        accountModle.setAccount(account.getText().toString());
                                        // The model is changed before the request is sent, so it
                                        // holds the edited values even if the call fails. It is
                                        // handed back to the caller only in the success branch of
                                        // parseResponse.
                                        accountModle.setAccountfunctionary(accountfunctionary.getText().toString());
                                        accountModle.setEmailfunctionary(emailfunctionary.getText().toString());
                                        accountModle.setNodename(nodename.getText().toString());
                                        accountModle.setPhonefunctionary(phonefunctionary.getText().toString());
                                        accountModle.setSysname(sysname.getText().toString());
                                        accountModle.setVender(vender.getText().toString());
                                        accountModle.setRemark(remark.getText().toString());

                                        mProgress.setVisibility(View.VISIBLE);
                                        // Disabling submit blocks a second request while this one
                                        // is pending. The onError path and both failure branches
                                        // of parseResponse re-enable it.
                                        titleRight.setEnabled(false);
                                        // 添加主机账号信息。
                                        OkHttpUtil.sendHttpRequestForPost(urlString, param, new HttpCallbackListener() {
                                            @Override
                                            public void onFinish(String response) {
                                                // parseResponse wraps each of its UI branches in
                                                // runOnUiThread, so it can be called directly from
                                                // the callback.
                                                parseResponse(response);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.show(UpdateAccountActivity.this, getString(R.string.add_account_fail));
                                                        mProgress.setVisibility(View.GONE);
                                                        // Re-enabling submit lets the user retry with the
                                                        // same field values still in place.
                                                        titleRight.setEnabled(true);
                                                    }
                                                });
                                            }
                                        });
                                    }else {
                                        ToastUtil.show(this,"厂家不能为空");
                                    }
                                }else {
                                    ToastUtil.show(this,"系统名称不能为空");
                                }
                            } else {
                                ToastUtil.show(this, getString(R.string.email_not_correct));
                            }
                        }else {
                            ToastUtil.show(this,"负责人邮箱不能为空");
                        }
                    }else {
                        ToastUtil.show(this,"负责人电话不能为空");
                    }
                }else {
                    ToastUtil.show(this,"帐号使用负责人不能为空");
                }
            }else {
                ToastUtil.show(this,"节点名称不能为空");
            }
        }else {
            ToastUtil.show(this,"帐号不能为空");
        }

    }

    private void parseResponse(String response) {

        // With a null response none of the branches below runs, so no toast is shown and the views
        // keep their current state.
        if (response != null) {
            JSONObject jsonObject;
            try {
                // Any parse exception is treated the same as a reply that has no Envelope.
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null || jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(UpdateAccountActivity.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                boolean result;
                try {
                    // result must be a JSON true at Envelope.Body.result. A missing Body throws
                    // and counts as false, and a missing or null result fails Boolean.TRUE.equals.
                    result = Boolean.TRUE.equals(jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result"));
                } catch (Exception e) {
                    result = false;
                }
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpdateAccountActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                            // 发送广播，刷新AccountActivity中的数据。
                            Intent it = new Intent();
                            // Receivers registered for this action string are notified of the
                            // change; the intent carries no extras.
                            it.setAction("me.dalritra.accountmanager.activity.AccountActivity");
                            sendBroadcast(it);
                            // 跳转上一个Activity,刷新数据。
                            Intent intent = new Intent();
                            intent.putExtra("account", accountModle);
                            // A caller that checks for code 111 can read the updated model from
                            // the "account" extra.
                            setResult(111, intent);
                            finish();
                            // These lines still run after finish(), which does not stop the rest
                            // of run(), so the views are reset before the activity goes away.
                            mProgress.setVisibility(View.GONE);
                            titleRight.setEnabled(true);
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setVisibility(View.GONE);
                            titleRight.setEnabled(true);
                            Toast.makeText(UpdateAccountActivity.this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 弹出系统节点名称列表。
     *
     * @param et   选中的节点名称
     * @param data 所有的节点名称
     */
    private void showPickview(final EditText et, final List<String> data) {
        // options1 is the index of the chosen row in data, so the selection is written back as
        // data.get(options1). The other two option levels are not read, since setPicker is given a
        // single list.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                et.setText(data.get(options1));
            }
        }).setCancelText("").setTextColorCenter(getResources().getColor(R.color.blue_text_item))
                .setLineSpacingMultiplier(2.0f).build();
        pvOptions.setPicker(data);// 添加数据
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // 添加主机账号信息，并更新UI。
            updateHostAccount();
        } else if (id == R.id.rl_nodename_update_account) {
            // The picker lists AccountConstant.CITYS through a fixed-size Arrays.asList view of
            // the array, and the chosen entry replaces the node name field's text.
            showPickview(nodename, Arrays.asList(AccountConstant.CITYS));
        }
    }
}
