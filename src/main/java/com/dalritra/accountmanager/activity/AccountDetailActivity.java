/*
 * Displays one account record passed in through the intent, and lets an admin edit or delete it.
 * Editing starts UpdateAccountActivity and redraws the fields only when the expected request and
 * result codes come back with a new model. Deleting asks for confirmation, then posts the record's
 * id to the account server. The reply is parsed in the HTTP callback, and every UI change is
 * posted through runOnUiThread. A confirmed delete broadcasts a refresh action and closes the
 * screen.
 */
package com.dalritra.accountmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.AccountModle;

import java.util.HashMap;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

/**
 * 账户信息详情
 */

public class AccountDetailActivity extends BaseAccountActivity implements View.OnClickListener {

    private AccountModle accountModle;
    private ImageView back;
    private TextView title;
    private TextView account ;
    private TextView nodename;
    private TextView sysname;
    private TextView vender;
    private TextView accountfunctionary;
    private TextView phonefunctionary;
    private TextView emailfunctionary;
    private TextView remark;
    private Button btnUpdate;
    private Button btnDetele;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);

        // Callers must put an AccountModle under "account"; setValue reads it with no null check,
        // so the screen depends on this extra being present.
        accountModle = (AccountModle) getIntent().getSerializableExtra("account");

        initTitle();
        initView();

    }


    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleText + "详情");
    }
    private void initView() {
        account = (TextView) findViewById(R.id.tv_account_detail_account);
        nodename = (TextView) findViewById(R.id.tv_nodename_detail_account);
        sysname = (TextView) findViewById(R.id.tv_sysname_detail_account);
        vender = (TextView) findViewById(R.id.tv_vender_detail_account);
        accountfunctionary = (TextView) findViewById(R.id.tv_accountfunctionary_detail_account);
        phonefunctionary = (TextView) findViewById(R.id.tv_iphonefunctionary_detail_acccount);
        emailfunctionary = (TextView) findViewById(R.id.tv_emailfunctionary_detail_account);
        remark = (TextView) findViewById(R.id.tv_remark_detail_account);
        btnUpdate = (Button) findViewById(R.id.btn_update_accountdetail);
        btnDetele = (Button) findViewById(R.id.btn_delete_accountdetail);

        // The edit and delete buttons are shown only when AccountConstant.isAdmin is set at the
        // moment the view is built. GONE also removes their layout space, so the buttons cannot be
        // clicked even though listeners are attached below.
        if (AccountConstant.isAdmin){
            btnUpdate.setVisibility(View.VISIBLE);
            btnDetele.setVisibility(View.VISIBLE);
        }else {
            btnUpdate.setVisibility(View.GONE);
            btnDetele.setVisibility(View.GONE);
        }

        // This must run after every TextView above is bound, because it writes to each one;
        // onActivityResult calls it again after an edit.
        setValue();

        btnUpdate.setOnClickListener(this);
        btnDetele.setOnClickListener(this);

    }

    private void setValue(){
        account.setText(accountModle.getAccount());
        nodename.setText(accountModle.getNodename());
        sysname.setText(accountModle.getSysname());
        vender.setText(accountModle.getVender());
        accountfunctionary.setText(accountModle.getAccountfunctionary());
        phonefunctionary.setText(accountModle.getPhonefunctionary());
        emailfunctionary.setText(accountModle.getEmailfunctionary());
        remark.setText(accountModle.getRemark());
    }

    /**
     * Nothing is sent until the user presses the positive button; the id goes out as the only form
     * parameter, "id".
     */
    private void removeAccount(final String ids){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.account_deleteone_safetip))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String,String> param = new HashMap<>();
                        param.put("id", ids);
                        OkHttpUtil.sendHttpRequestForPost("http://accountserver.example:55001/ultra-java-inms/AccountManager/removeAccountmanager", param, new HttpCallbackListener() {
                            @Override
                            public void onFinish(String response) {
                                parseDeleResponse(response);
                            }

                            @Override
                            public void onError(Exception e) {
                                // A transport failure only shows a toast; the screen stays open
                                // and the record is left displayed.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AccountDetailActivity.this, getString(R.string.httpfail), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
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
     * The reply must look like {"Envelope":{"Body":{"result":true}}}. A null reply does nothing at
     * all. Unparseable JSON, or JSON with no Envelope, gives the response_expection toast, and any
     * other shape gives the delete_fail toast.
     */
    private void parseDeleResponse(String response){
        if (response != null) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null || jsonObject.get("Envelope")==null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountDetailActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            boolean result;
            try {
                // A missing Body makes getJSONObject return null, and the chained call then
                // throws, which the catch turns into false. A missing result gives null, and
                // Boolean.TRUE.equals rejects that. For example, {"Envelope":{"Body":{}}} ends as
                // a failed delete.
                result = Boolean.TRUE.equals(jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result"));
            } catch (Exception e) {
                result = false;
            }
            if (result){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountDetailActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        // Receivers registered for this action string are told that the data
                        // changed before this screen finishes.
                        Intent intent = new Intent();
                        intent.setAction("me.dalritra.accountmanager.activity.AccountActivity");
                        sendBroadcast(intent);
                        finish();
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountDetailActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_update_accountdetail) {
            Intent intent = new Intent(this,UpdateAccountActivity.class);
            intent.putExtra("account",accountModle);
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(intent,101);
        } else if (i == R.id.btn_delete_accountdetail) {
            removeAccount(accountModle.getId());
        } else if (i == R.id.iv_back) {
            onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled edit or any other result leaves the shown record
        // unchanged. When the result is 111, data is expected to carry the updated model under
        // "account".
        if (requestCode==101&&resultCode==111){
            accountModle = (AccountModle) data.getSerializableExtra("account");
            setValue();
        }
    }
}
