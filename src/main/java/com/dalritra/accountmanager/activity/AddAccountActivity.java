/*
 * Collects a new account record in a form and submits it to the account server. Tapping the
 * title-bar text runs the validation in addHostAccount; the first empty or badly formatted
 * required field stops it with a toast. Valid input is packed into a POST parameter map. Submit is
 * disabled and a progress bar is shown while the request is pending. parseResponse reads the same
 * Envelope/Body/result reply shape as the delete screen. On success it broadcasts the entered node
 * name and closes. The node-name field opens a picker over AccountConstant.CITYS_ADD. Back
 * navigation always asks before discarding the form.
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
import com.dalritra.accountmanager.util.FormatUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

public class AddAccountActivity extends BaseAccountActivity implements View.OnClickListener{

    private ImageView back;
    private TextView title;
    private TextView titleRight;
    private EditText account ;
    private EditText nodename;
    private EditText sysname;
    private EditText vender;
    private EditText accountfunctionary;
    private EditText phonefunctionary;
    private EditText emailfunctionary;
    private EditText remark;
    /**
     * The progress bar is visible only while a submit request is pending; it is toggled together
     * with titleRight's enabled state.
     */
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_acount);

        initTitle();
        initView();
    }

    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.tv_title);
        title.setText("增加"+titleText+"详情");
        titleRight = (TextView) findViewById(R.id.tv_right);
        // The right-hand title text acts as the submit button; onClick sends it to addHostAccount.
        titleRight.setText(getString(R.string.account_submit));
        titleRight.setOnClickListener(this);

    }
    private void initView() {
        mProgress = (ProgressBar) findViewById(R.id.pb_addaccount);
        account = (EditText) findViewById(R.id.et_account_add_account);
        nodename = (EditText) findViewById(R.id.et_nodename_add_account);
        sysname = (EditText) findViewById(R.id.et_sysname_add_account);
        vender = (EditText) findViewById(R.id.et_vender_add_account);
        accountfunctionary = (EditText) findViewById(R.id.et_accountfunctionary_add_account);
        phonefunctionary = (EditText) findViewById(R.id.et_iphonefunctionary_add_account);
        emailfunctionary = (EditText) findViewById(R.id.et_emailfunctionary_add_account);
        remark = (EditText) findViewById(R.id.et_remark_add_account);

        // This is the same view as nodename, so tapping it opens the city picker in onClick.
        findViewById(R.id.et_nodename_add_account).setOnClickListener(this);


    }

    /**
     * Both the system back key and the iv_back icon come here, so the form closes only through the
     * positive button of this dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.backadd_safetip))
                .setPositiveButton(getString(R.string.back1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddAccountActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    /**
     * The fields are checked in this fixed order: node name, account, responsible person, phone,
     * email, system name, vendor. Each check returns at the first failure, so only one toast
     * appears and no request is sent. For example, with both node name and account empty, only the
     * node-name message is shown. Some request keys differ from the field names: the phone is sent
     * as "accountfunctionaryphone" and the email as "accountfunctionaryemail".
     */
    private void addHostAccount(){
        Map<String,String> param = new HashMap<>();
        if (!TextUtils.isEmpty(nodename.getText().toString())){
            param.put("nodename",nodename.getText().toString());
        }else {
            ToastUtil.show(this, "节点名称不能为空");
            return;
        }
        if (!TextUtils.isEmpty(account.getText().toString())){
            param.put("account",account.getText().toString());
        }else {
            ToastUtil.show(this, "帐号不能为空");
            return;
        }
        if (!TextUtils.isEmpty(accountfunctionary.getText().toString())){
            param.put("accountfunctionary",accountfunctionary.getText().toString());
        }else {
            ToastUtil.show(this, "帐号使用负责人不能为空");
            return;
        }
        if (!TextUtils.isEmpty(phonefunctionary.getText().toString())){
            param.put("accountfunctionaryphone",phonefunctionary.getText().toString());
        }else {
            ToastUtil.show(this, "负责人电话不能为空");
            return;
        }
        if (!TextUtils.isEmpty(emailfunctionary.getText().toString())){
            // The email must be non-empty and must also pass FormatUtil.isEmail. These two cases
            // have separate messages.
            if (FormatUtil.isEmail(this,emailfunctionary.getText().toString())){
                param.put("accountfunctionaryemail",emailfunctionary.getText().toString());
            }else {
                ToastUtil.show(this, getString(R.string.email_not_correct));
                return;
            }
        }else {
            ToastUtil.show(this, "负责人邮箱不能为空");
            return;
        }
        if (!TextUtils.isEmpty(sysname.getText().toString())){
            param.put("sysname",sysname.getText().toString());
        }else {
            ToastUtil.show(this, "系统名称不能为空");
            return;
        }
        if (!TextUtils.isEmpty(vender.getText().toString())){
            param.put("vender",vender.getText().toString());
        }else {
            ToastUtil.show(this, "厂家不能为空");
            return;
        }
        // The remark is optional and is sent even when it is an empty string. tabletype takes the
        // type field, which is not declared in this class.
        param.put("remark",remark.getText().toString());
        param.put("tabletype",type);

        // Submit is disabled before the request so that repeated taps cannot send duplicates.
        // onError and every parsed outcome turn it back on and hide the progress bar.
        // parseResponse does nothing for a null response, so in that case both stay as set here.
        titleRight.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        OkHttpUtil.sendHttpRequestForPost("http://accountserver.example:55001/ultra-java-inms/AccountManager/addAccountmanager", param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(AddAccountActivity.this,getString(R.string.add_account_fail));
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * A null reply is ignored. Unparseable JSON, or JSON with no Envelope, gives the
     * response_expection toast. Only a result that equals Boolean.TRUE counts as success; a
     * missing Body, a missing result or a false result all give the add_fail toast.
     */
    private void parseResponse(String response){
        if (response!=null){
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null || jsonObject.get("Envelope") == null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(AddAccountActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            boolean result;
            try {
                // The catch handles a missing Body, where the chained call on null throws.
                // Boolean.TRUE.equals handles a missing result, for which getBoolean returns null.
                result = Boolean.TRUE.equals(jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result"));
            } catch (Exception e) {
                result = false;
            }
            if (result){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        Toast.makeText(AddAccountActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("me.dalritra.accountmanager.activity.AccountActivity");
                        // The "operate" extra carries the node name as typed, so receivers of this
                        // action get that value with the broadcast.
                        intent.putExtra("operate", nodename.getText().toString());
                        sendBroadcast(intent);
                        finish();
                        titleRight.setEnabled(true);
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(AddAccountActivity.this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Builds a single-column picker over data. Choosing an entry replaces the text in et, and the
     * cancel label is set to empty text.
     */
    private void showPickview(final EditText et,final List<String> data) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        // options1 is the selected index in the only column. For example, picking
                        // the third entry gives options1 = 2, so et receives data.get(2).
                        et.setText(data.get(options1));
                    }
                }).setCancelText("").setTextColorCenter(getResources().getColor(R.color.blue_text_item)).setLineSpacingMultiplier(2f).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            onBackPressed();
        } else if (i == R.id.tv_right) {
            addHostAccount();
        } else if (i == R.id.et_nodename_add_account) {
            // Arrays.asList wraps the constant array as a fixed-size list view, which is enough
            // because the picker only reads it.
            showPickview(nodename,Arrays.asList(AccountConstant.CITYS_ADD));
        }
    }
}
