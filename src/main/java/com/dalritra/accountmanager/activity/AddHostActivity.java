/*
 * Collects a new host account from a form, checks it on the device and posts it as form parameters
 * to a remote service, then reports the outcome. Tapping the title's submit text runs
 * addHostAccount, whose HTTP callback hands the reply to parseResponse. Both of them change the
 * progress bar and submit button only through runOnUiThread. Device type and node name come from a
 * wheel picker, and the group list offered by showSingleChoiceDialog depends on the chosen node,
 * so picking a node clears the group. On success a broadcast carrying the node name is sent and
 * the screen closes.
 */
package com.dalritra.accountmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.dalritra.accountmanager.bean.HostAccountModel;
import com.dalritra.accountmanager.util.FormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;
import me.dalritra.operationrecordsheet.view.MultiEditInputView;

public class AddHostActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView titleText;
    private TextView titleRight;
    private ProgressBar progressBar;
    private HostAccountModel hostAccount;

    private EditText hostname;
    private EditText ipaddress;
    private EditText devicetype;
    private EditText account;
    private EditText accountuse;
    private MultiEditInputView accountuseinput;
    private EditText nodename;
    private EditText groupname;
    private EditText vender;
    private EditText accountfunctionary;
    private EditText phonefunctionary;
    private EditText emailfunctionary;
    private EditText remark;
    private EditText sysname;

    /**
     * Index of the currently checked entry in the group dialog's items, or -1 when the list is
     * empty. The OK button reads it, so it is reset each time the dialog opens.
     */
    private int yourChoice;// 用于记录用户选择的是哪个单选项
    /**
     * Group names for the selected node. showSingleChoiceDialog refills it on every opening and
     * then copies it into the dialog's array.
     */
    private List<String> choiceItemData = new ArrayList<>();//分组数据

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_host);
        initTitle();
        initView();
    }


    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.host_account_add));
        titleRight = (TextView) findViewById(R.id.tv_right);
        titleRight.setText(getString(R.string.account_submit));
        titleRight.setOnClickListener(this);
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_addhost);

        hostname = (EditText) findViewById(R.id.et_hostname_add);
        ipaddress = (EditText) findViewById(R.id.et_ipadress_add);
        devicetype = (EditText) findViewById(R.id.et_devicetype_add);
        account = (EditText) findViewById(R.id.et_account_add);
        accountuse = (EditText) findViewById(R.id.et_accountuse_add);
        accountuseinput = (MultiEditInputView) findViewById(R.id.mev_add_accountuse_input);
        nodename = (EditText) findViewById(R.id.et_nodename_add);
        groupname = (EditText) findViewById(R.id.et_groupname_add);
        sysname = (EditText) findViewById(R.id.et_sysname_add);
        vender = (EditText) findViewById(R.id.et_vender_add);
        accountfunctionary = (EditText) findViewById(R.id.et_accountfunctionary_add);
        phonefunctionary = (EditText) findViewById(R.id.et_iphonefunctionary_add);
        emailfunctionary = (EditText) findViewById(R.id.et_emailfunctionary_add);
        remark = (EditText) findViewById(R.id.et_remark_add);
        // The plain usage field acts only as a placeholder. A tap hides it and shows the
        // multi-line input, and submission reads the text from accountuseinput, not from this
        // field.
        accountuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountuse.setVisibility(View.GONE);
                accountuseinput.setVisibility(View.VISIBLE);
            }
        });
        // These three fields open pickers instead of taking typed text, and their clicks are
        // routed through onClick by view id.
        findViewById(R.id.et_devicetype_add).setOnClickListener(this);
        findViewById(R.id.et_nodename_add).setOnClickListener(this);
        findViewById(R.id.et_groupname_add).setOnClickListener(this);
    }

    /**
     * Back, from the hardware key or the title arrow that calls this method, asks for confirmation
     * before the typed form is dropped. Only the positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(AddHostActivity.this);
        dialog.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.backadd_safetip))
                .setPositiveButton(getString(R.string.back1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        AddHostActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds the request map field by field in form order and stops at the first empty required
     * field with a toast naming it, so at most one message appears per tap. For example, with the
     * host name filled and the IP empty, only the IP message shows and nothing is sent. Every
     * field except the remark is required.
     */
    private void addHostAccount() {
        Map<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty(hostname.getText().toString())) {
            param.put("hostname", hostname.getText().toString());
        } else {
            ToastUtil.show(this, "主机名称不能为空");
            return;
        }
        if (!TextUtils.isEmpty(ipaddress.getText().toString())) {
            param.put("ipaddress", ipaddress.getText().toString());
        } else {
            ToastUtil.show(this, "ip地址不能为空");
            return;
        }
        if (!TextUtils.isEmpty(devicetype.getText().toString())) {
            param.put("devicetype", devicetype.getText().toString());
        } else {
            ToastUtil.show(this, "设备类型不能为空");
            return;
        }
        if (!TextUtils.isEmpty(account.getText().toString())) {
            param.put("account", account.getText().toString());
        } else {
            ToastUtil.show(this, "帐号不能为空");
            return;
        }
        // Usage text comes from the multi-line input view, which is the field shown after the
        // placeholder is tapped.
        if (!TextUtils.isEmpty(accountuseinput.getContentText())) {
            param.put("accountuse", accountuseinput.getContentText());
        } else {
            ToastUtil.show(this, "账号用途说明不能为空");
            return;
        }
        if (!TextUtils.isEmpty(nodename.getText().toString())) {
            param.put("nodename", nodename.getText().toString());
        } else {
            ToastUtil.show(this, "节点名称不能为空");
            return;
        }
        if (!TextUtils.isEmpty(groupname.getText().toString())) {
            param.put("groupname", groupname.getText().toString());
        } else {
            ToastUtil.show(this, "分组不能为空");
            return;
        }
        if (!TextUtils.isEmpty(sysname.getText().toString())) {
            param.put("sysname", sysname.getText().toString());
        } else {
            ToastUtil.show(this, "系统名称不能为空");
            return;
        }
        if (!TextUtils.isEmpty(vender.getText().toString())) {
            param.put("vender", vender.getText().toString());
        } else {
            ToastUtil.show(this, "厂家不能为空");
            return;
        }
        if (!TextUtils.isEmpty(accountfunctionary.getText().toString())) {
            param.put("accountfunctionary", accountfunctionary.getText().toString());
        } else {
            ToastUtil.show(this, "帐号使用负责人不能为空");
            return;
        }
        if (!TextUtils.isEmpty(phonefunctionary.getText().toString())) {
            param.put("phonefunctionary", phonefunctionary.getText().toString());
        } else {
            ToastUtil.show(this, "负责人电话不能为空");
            return;
        }
        // The email must be non-empty and must also pass FormatUtil.isEmail, and each failure has
        // its own message.
        if (!TextUtils.isEmpty(emailfunctionary.getText().toString())) {
            if (FormatUtil.isEmail(this, emailfunctionary.getText().toString()))
                param.put("emailfunctionary", emailfunctionary.getText().toString());
            else {
                ToastUtil.show(this, getResources().getString(R.string.email_not_correct));
                return;
            }
        } else {
            ToastUtil.show(this, "负责人邮箱不能为空");
            return;
        }
        // The remark is optional and is sent even when empty.
        param.put("remark", remark.getText().toString());
        progressBar.setVisibility(View.VISIBLE);
        // Disabling submit while the request is pending keeps a second tap from posting the same
        // record again. Each reply path that updates the UI turns it back on.
        titleRight.setEnabled(false);
        OkHttpUtil.sendHttpRequestForPost("http://inms.example:55001/ultra-java-inms/Hostaccount/addHostaccount", param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(final Exception e) {
                // Errors arrive in the HTTP callback, so the toast and the view changes are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(AddHostActivity.this, getString(R.string.add_account_fail));
                        progressBar.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Treats the reply as JSON and counts the add as done only when Envelope.Body.result is true.
     * Unparsable text or a missing Envelope gives the response-error toast, and any other shape or
     * value gives the add-failed toast.
     */
    private void parseResponse(String response) {
        if (response != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null || jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(AddHostActivity.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                boolean result = false;
                try {
                    JSONObject Envelope = jsonObject.getJSONObject("Envelope");
                    JSONObject Body = Envelope.getJSONObject("Body");
                    // Boolean.TRUE.equals turns a missing or null result into false, and a missing
                    // Body makes the lookup throw, which the catch also maps to false. For
                    // example, {"Envelope":{"Body":{"result":true}}} succeeds, while
                    // {"Envelope":{}} fails.
                    result = Boolean.TRUE.equals(Body.getBoolean("result"));
                } catch (Exception e) {
                    result = false;
                }

                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(AddHostActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                            //账号进行广播
                            Intent intent = new Intent();
                            // Receivers registered for this action are told that a host was added,
                            // with the node name in the "operate" extra.
                            intent.setAction("me.dalritra.accountmanager.activity");
                            intent.putExtra("operate", nodename.getText().toString());
                            sendBroadcast(intent);
                            finish();
                            titleRight.setEnabled(true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            titleRight.setEnabled(true);
                            Toast.makeText(AddHostActivity.this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 下拉选项选择器
     */
    private void showPickview(final EditText et, final List<String> data) {
        // Builds a new picker on each call and fills whichever field was passed in with the string
        // chosen from data.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first wheel is used, so options1 is the index into data.
                String tx = data.get(options1);
                et.setText(tx);
                // Groups are looked up by node name, so a new node invalidates any group chosen
                // before it.
                if (et.equals(nodename)) {
                    groupname.setText("");
                }
            }
        })
                .setCancelText("")//取消按钮文字
                .setTextColorCenter(getResources().getColor(R.color.blue_text_item))
                .setLineSpacingMultiplier(2.0f)
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * 单选弹窗选择器
     */
    private void showSingleChoiceDialog() {
        // The group list is keyed by node name, so a node must be picked first.
        if (TextUtils.isEmpty(nodename.getText())) {
            ToastUtil.show(this, "请选择节点名称");
            return;
        } else {
            choiceItemData.clear();
            choiceItemData.addAll(AccountConstant.groupItems.get(nodename.getText().toString()));
            // The first entry of the node's list is dropped, so it is never offered in the dialog.
            choiceItemData.remove(0);
        }

        final String[] items = (String[]) choiceItemData.toArray(new String[0]);

        // This matches the dialog's default checked index of 0, and with no items the OK button
        // leaves the group untouched. Example: with items ["A","B"], tapping the second row sets
        // 1, and OK writes "B".
        yourChoice = items.length > 0 ? 0 : -1;
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("选择分组");

        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yourChoice = which;
                    }
                });

        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (yourChoice != -1) {
                            groupname.setText(items[yourChoice]);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        singleChoiceDialog.show();


    }

    /**
     * Dispatches every click this activity registered itself for: the back arrow, the submit text,
     * the two picker fields and the group field.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            onBackPressed();
        } else if (i == R.id.tv_right) {
            addHostAccount();
        } else if (i == R.id.et_devicetype_add) {
            showPickview(devicetype, Arrays.asList(AccountConstant.DEVICE_TYPE));
        } else if (i == R.id.et_nodename_add) {
            showPickview(nodename, Arrays.asList(AccountConstant.CITYS_ADD));
        } else if (i == R.id.et_groupname_add) {
            showSingleChoiceDialog();
        }
    }
}
