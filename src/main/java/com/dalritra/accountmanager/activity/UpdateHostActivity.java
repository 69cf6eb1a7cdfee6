/*
 * Lets the user edit a host account record passed in through the launching Intent under "host",
 * then posts the changes to a server. onCreate reads the model, and initTitle and initView bind
 * the header and the form and prefill it from that model. The header's right-hand text is the
 * submit button: updateHostAccount checks the fields, fills a parameter map, copies the edits into
 * the same model and sends the request. parseResponse and onError do their UI work through
 * runOnUiThread; on success a broadcast carries the node and group, and the edited model is
 * returned with setResult. The node and group pickers share state: picking a node clears the
 * group, and the group dialog's choices depend on the current node.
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

public class UpdateHostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the Intent in onCreate; it must be non-null before initView runs, since initView
     * calls a getter on it for every field. updateHostAccount overwrites its fields, and on
     * success it is the object handed back to the caller.
     */
    private HostAccountModel hostAccount;           //主机帐号信息

    /**
     * Made visible when a request starts and hidden again on each failure path.
     */
    private ProgressBar mProgress;      //添加过程中用于显示的圆形进度条

    //头部控件
    private ImageView back;
    private TextView titleText;
    /**
     * Acts as the submit button; it is disabled while a request is pending so another tap cannot
     * send a second one, and re-enabled on each failure path.
     */
    private TextView titleRight;

    private EditText devicetype;
    private EditText account;                                       //帐号
    private EditText accountuse;
    private EditText nodename;
    private EditText groupname;
    private EditText sysname;
    private EditText vender;
    private EditText accountfunctionary;
    private EditText phonefunctionary;
    private EditText emailfunctionary;
    private EditText remark;

    private EditText hostname;
    private EditText ipaddress;

    /**
     * Buffer reused by the group dialog; it is cleared and refilled each time the dialog opens.
     */
    private List<String>choiceItemData=new ArrayList<String>();

    /**
     * Index tapped in the group dialog, or -1 when nothing has been tapped since the dialog
     * opened; the confirm button reads it.
     */
    private int yourChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_host);

        // getSerializableExtra returns null when the caller did not put a "host" extra, and
        // initView would then throw on its first getter call.
        hostAccount= (HostAccountModel) getIntent().getSerializableExtra("host");
        initTitle();
        initView();
    }

    private void initTitle(){
        back= (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.host_account_update));
        titleRight= (TextView) findViewById(R.id.tv_right);
        titleRight.setText(getString(R.string.account_submit));
        titleRight.setOnClickListener(this);
    }

    private void initView(){

        hostname=(EditText) findViewById(R.id.et_hostname_update);
        ipaddress=(EditText) findViewById(R.id.et_ipadress_update);
        devicetype=(EditText) findViewById(R.id.et_devicetype_update);
        account=(EditText) findViewById(R.id.et_account_update);
        accountuse=(EditText) findViewById(R.id.et_accountuse_update);
        nodename=(EditText) findViewById(R.id.et_nodename_update);
        groupname=(EditText) findViewById(R.id.et_groupname_update);
        sysname=(EditText) findViewById(R.id.et_sysname_update);
        vender=(EditText) findViewById(R.id.et_vender_update);
        accountfunctionary=(EditText) findViewById(R.id.et_accountfunctionary_update);
        phonefunctionary=(EditText) findViewById(R.id.et_iphonefunctionary_update);
        emailfunctionary=(EditText) findViewById(R.id.et_emailfunctionary_update);
        remark=(EditText) findViewById(R.id.et_remark_update);
        mProgress=(ProgressBar) findViewById(R.id.pb_updatehost);

        // Prefilling from the model means an unchanged submit sends the stored values again; a
        // null value shows as an empty field and then fails the required check.
        hostname.setText(hostAccount.getHostname());
        ipaddress.setText(hostAccount.getIpaddress());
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


        // Clicks are taken by the three row containers rather than the EditTexts; onClick routes
        // them to the matching picker.
        findViewById(R.id.rl_devicetype_update).setOnClickListener(this);
        findViewById(R.id.rl_nodename_update).setOnClickListener(this);
        findViewById(R.id.rl_groupname_update).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving because finish() discards any edits not yet submitted; the header's
        // back arrow also calls this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.back_safetip))
                .setPositiveButton(getString(R.string.back1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Checks fields in form order and stops at the first empty one, showing its toast and sending
     * nothing; for example, with hostname filled and ipaddress empty only the ip toast appears and
     * no request is made. The email must also pass FormatUtil.isEmail.
     */
    private void updateHostAccount(){

        // The keys are the parameter names the server receives.
        Map<String,String>param=new HashMap<>();

        if(TextUtils.isEmpty(hostname.getText().toString())){
            ToastUtil.show(this,"主机名称不能为空");
            return;
        }else {
            param.put("hostname",hostname.getText().toString());
        }
        if(TextUtils.isEmpty(ipaddress.getText().toString())){
            ToastUtil.show(this,"ip地址不能为空");
            return;
        }else {
            param.put("ipaddress",ipaddress.getText().toString());
        }
        if(TextUtils.isEmpty(devicetype.getText().toString())){
            ToastUtil.show(this,"设备类型不能为空");
            return;
        }else {
            param.put("devicetype",devicetype.getText().toString());
        }
        if(TextUtils.isEmpty(account.getText().toString())){
            ToastUtil.show(this,"帐号不能为空");
            return;
        }else {
            param.put("account",account.getText().toString());
        }
        if(TextUtils.isEmpty(accountuse.getText().toString())){
            ToastUtil.show(this,"账号用途说明不能为空");
            return;
        }else {
            param.put("accountuse",accountuse.getText().toString());
        }
        if(TextUtils.isEmpty(nodename.getText().toString())){
            ToastUtil.show(this,"节点名称不能为空");
            return;
        }else {
            param.put("nodename",nodename.getText().toString());
        }
        if(TextUtils.isEmpty(groupname.getText().toString())){
            ToastUtil.show(this,"分组不能为空");
            return;
        }else {
            param.put("groupname",groupname.getText().toString());
        }
        if(TextUtils.isEmpty(sysname.getText().toString())){
            ToastUtil.show(this,"系统名称不能为空");
            return;
        }else{
            param.put("sysname",sysname.getText().toString());
        }
        if(TextUtils.isEmpty(vender.getText().toString())){
            ToastUtil.show(this,"厂家不能为空");
            return;
        }else {
            param.put("vender",vender.getText().toString());
        }
        if(TextUtils.isEmpty(accountfunctionary.getText().toString())){
            ToastUtil.show(this,"帐号使用负责人不能为空");
            return;
        }else {
            param.put("accountfunctionary",accountfunctionary.getText().toString());
        }
        if(TextUtils.isEmpty(phonefunctionary.getText().toString())){
            ToastUtil.show(this,"负责人电话不能为空");
            return;
        }else {
            param.put("phonefunctionary",phonefunctionary.getText().toString());
        }
        if(TextUtils.isEmpty(emailfunctionary.getText().toString())){
            ToastUtil.show(this,"负责人邮箱不能为空");
            return;
        }else{
            if(FormatUtil.isEmail(this,emailfunctionary.getText().toString())){
                param.put("emailfunctionary",emailfunctionary.getText().toString());
            }
            else{
                ToastUtil.show(this,getString(R.string.email_not_correct));
                return;
            }
        }

        // Remark has no check, so an empty string is sent as is; the id is taken from the model
        // passed in, not from the form.
        param.put("remark",remark.getText().toString());
        param.put("id",hostAccount.getId());

        // The model is changed only after every check passes, so a rejected form leaves it as it
        // was; it is changed before the request, so it keeps the edits even if the request then
        // fails.
        hostAccount.setAccount(account.getText().toString());
        hostAccount.setAccountfunctionary(accountfunctionary.getText().toString());
        hostAccount.setAccountuse(accountuse.getText().toString());
        hostAccount.setDevicetype(devicetype.getText().toString());
        hostAccount.setEmailfunctionary(emailfunctionary.getText().toString());
        hostAccount.setGroupname(groupname.getText().toString());
        hostAccount.setHostname(hostname.getText().toString());
        hostAccount.setIpaddress(ipaddress.getText().toString());
        hostAccount.setNodename(nodename.getText().toString());
        hostAccount.setPhonefunctionary(phonefunctionary.getText().toString());
        hostAccount.setSysname(sysname.getText().toString());
        hostAccount.setVender(vender.getText().toString());
        hostAccount.setRemark(remark.getText().toString());

        // Blocks a second submit and shows progress until a callback restores both.
        titleRight.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);

        // onFinish passes the raw body to parseResponse; onError shows the failure toast and
        // restores the button and progress bar on the UI thread.
        OkHttpUtil.sendHttpRequestForPost("http://inms.example:55001/ultra-java-inms/Hostaccount/addHostaccount",param,new HttpCallbackListener(){

            @Override
            public void onFinish(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Exception e) {
                UpdateHostActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(UpdateHostActivity.this, getString(R.string.add_fail));
                        titleRight.setEnabled(true);
                        mProgress.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    /**
     * Counts the reply as a success only when it parses as JSON whose Envelope.Body.result is
     * true, e.g. {"Envelope":{"Body":{"result":true}}}. A reply with no Envelope shows the
     * response-error toast, and a missing Body or a false result shows the failure toast. When
     * response is null no branch runs, so the button and progress bar keep their pending state.
     */
    private void parseResponse(String response){
        if(response != null){
            JSONObject jsonObject;
            try {
                // Text that is not valid JSON is caught and handled like a reply with no Envelope.
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if(jsonObject == null || jsonObject.get("Envelope") == null){
                UpdateHostActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(UpdateHostActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                boolean result;
                try {
                    // Boolean.TRUE.equals turns a null result into false, and the catch covers a
                    // missing Body, where getJSONObject returns null and the chained call throws.
                    result = Boolean.TRUE.equals(jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result"));
                } catch (Exception e) {
                    result = false;
                }
            if(result){
                UpdateHostActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UpdateHostActivity.this,getString(R.string.add_success),Toast.LENGTH_SHORT).show();
                        //修改成功后广播通知刷新列表
                        Intent it=new Intent();
                        // The node and group are read from the form, which by now holds the values
                        // that were just sent.
                        it.putExtra("node",nodename.getText().toString());
                        it.putExtra("group",groupname.getText().toString());
                        it.setAction("me.dalritra.accountmanager.activity");
                        sendBroadcast(it);
                        Intent intent=new Intent();
                        intent.putExtra("host",hostAccount);
                        // Result code 111 carries the edited model under "host", the same key this
                        // screen reads when it starts.
                        setResult(111,intent);
                        finish();
                        titleRight.setEnabled(true);
                    }
                });
            }else{
                UpdateHostActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        titleRight.setEnabled(true);
                        Toast.makeText(UpdateHostActivity.this,getString(R.string.add_fail),Toast.LENGTH_SHORT).show();
                    }
                });
            }
            }
        }
    }


    /**
     *展示设备类型和地市下拉列表
     */
    private void showPickview(final EditText et,final List<String> data){
        // The chosen string is written into et; picking a node also clears the group, because the
        // group options depend on the node.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                et.setText(data.get(options1));

                //判断钩子对象，若为地市则做清空分组处理
                if(et.equals(nodename)){
                    groupname.setText("");
                    groupname.setHint("请选择");
                }
            }
        }).setCancelText("")
                .setTextColorCenter(getResources().getColor(R.color.blue_text_item))
                .setLineSpacingMultiplier(2f)
                .build();

        // A single list gives a one-column picker, so options1 is the index into data.
        pvOptions.setPicker(data);

        pvOptions.show();
    }


    /**
     * 展示分组对话框
     */
    private void showSingleChoiceDialog(){
        // Group choices are looked up by node name, so a node must be chosen first.
        if(TextUtils.isEmpty(nodename.getText())){
            ToastUtil.show(this,"请选择节点名称");
        }else {
            choiceItemData.clear();
            // groupItems maps the node text to its list of groups; the list is copied here and its
            // first element is dropped before display.
            choiceItemData.addAll(AccountConstant.groupItems.get(nodename.getText().toString()));
            choiceItemData.remove(0);
            // The handlers below use this array, not choiceItemData.
            final String[] items=choiceItemData.toArray(new String[0]);
            // Reset so that confirming without a new tap keeps the current group.
            yourChoice=-1;
            // A result below zero means the current group is not among the items, and the dialog
            // then opens with no row checked.
            int index=Arrays.binarySearch(items,groupname.getText().toString());
            AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
            singleChoiceDialog.setTitle("选择分组");
            // 第二个参数默认的选项
            singleChoiceDialog.setSingleChoiceItems(items, index,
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
                            // Only a tap made while this dialog is open changes the group;
                            // confirming without one leaves it as before.
                            if (yourChoice != -1) {
                                groupname.setText(items[yourChoice]);
                            }
                        }
                    });
            singleChoiceDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            singleChoiceDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the two header controls and the three picker rows registered in
        // initTitle and initView.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            updateHostAccount();
        } else if (id == R.id.rl_devicetype_update) {
            // The device-type picker lists AccountConstant.DEVICE_TYPE; the node picker below
            // lists AccountConstant.CITYS, and its listener also clears the group.
            showPickview(devicetype,Arrays.asList(AccountConstant.DEVICE_TYPE));
        } else if (id == R.id.rl_nodename_update) {
            showPickview(nodename,Arrays.asList(AccountConstant.CITYS));
        } else if (id == R.id.rl_groupname_update) {
            showSingleChoiceDialog();
        }
    }


}
