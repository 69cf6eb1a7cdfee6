/*
 * Runs a login screen that starts an external unified-authentication activity, trades the code and
 * token it returns for a Des3-encoded user profile, and then loads the service list before opening
 * ActivityMain2. Control goes from the click handler to startActivityForResult, then
 * onActivityResult, then requestOpenId on a worker thread, then message 99 on mHandler, then
 * requestEmployeeDetail, then JniRegisterRun. The session manager then answers through
 * onServiceLoadSuccess or onServiceLoadFailed. LoginBroad turns contact-download broadcasts into
 * message 1, whose protobuf payload is written to the contacts provider on another thread. The
 * activity registers itself as a service watcher, token listener and receiver in proformCreate,
 * and onDestroy undoes each registration.
 */
package com.dalritra.android.me.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.ca2.TokenBean;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.service.ContactsService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.CnToSpell;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.auth.AuthWbLoginActivity;
import com.dalritra.me.addressbook.user.model.UserProtosD1;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity implements
        AppSessionManager.AppServiceWatcher, View.OnClickListener,
        TokenManager.CaBootTokenListener {

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    /**
     * Only its login flag is used here. JniRegisterRun clears it when service loading starts, and
     * onLoginFailed and CALoginFailRun set it again.
     */
    private TokenBean tokenBean;
    /**
     * Registered in proformCreate and unregistered in onDestroy.
     */
    private LoginBroad mLoginBroad;

    // 统一认证
    private LinearLayout unify_attestation;
    /**
     * Label that enable() switches between the login and logging-in strings.
     */
    private TextView login_btn_text;
    /**
     * Status line for progress and failure text. It starts hidden, setTips shows it and hideTips
     * hides it.
     */
    private TextView tv_tips;
    /**
     * Holds the last argument given to enable(), so it is true after enable(true).
     */
    private boolean isLock = false;
    /**
     * Every success and failure path clears this flag. While it is true, the back key sends the
     * app home instead of closing this screen.
     */
    private boolean isLoging = false;

    @Override
    protected void proformCreate(Bundle savedInstanceState) {
        super.proformCreate(savedInstanceState);

        // Clears the stored phone and last login account and marks first init before any layout is
        // shown. requestEmployeeDetail sets the phone and account again after a successful profile
        // fetch.
        getUltraApp().getConfig().setUserPhone(null);
        getUltraApp().getConfig().setFristInit(true);
        MeContants.LastLoginAccount = null;
        // The layout depends on the build flag. Both layouts must contain every view id looked up
        // below, or findViewById returns null and the later calls throw.
        if (MeContants.IS_Unicom_logo) {
            setContentView(R.layout.activity_login_unicom);
        } else {
            setContentView(R.layout.activity_login);
        }

        // Swaps the portrait image only when the flag is set, and needs iv_portrait in the chosen
        // layout.
        if(MeContants.IS_Telecom_logo){
            ImageView iv_portrait = (ImageView)findViewById(R.id.iv_portrait);
            iv_portrait.setImageResource(R.drawable.welcome_telecom_logo);
        }

        getUltraApp().getConfig().getMeServerIp();

        // Receives broadcasts sent with this action string. LoginBroad reads their flag extra.
        mLoginBroad = new LoginBroad();
        registerReceiver(mLoginBroad, new IntentFilter(
                "com.dalritra.me.ActivityLogin"));

        // A fresh bean for each activity instance, so the login flag starts from the bean's
        // default.
        tokenBean = new TokenBean();

        TextView version = (TextView) findViewById(com.dalritra.android.me.telecom.R.id.version);
        version.setText(DeviceUtils.getVersionName(this));

        tv_tips = (TextView) findViewById(com.dalritra.android.me.telecom.R.id.tv_tips);
        tv_tips.setVisibility(View.GONE);

        // From here on, service-list and CA boot token results reach this activity through the
        // callbacks below. onDestroy removes both registrations.
        getUltraApp().getAppSessionManager().addServiceWatcher(this);
        getUltraApp().getTokenManager().setOnCaBootTokenListener(this);


        unify_attestation = (LinearLayout) findViewById(R.id.unify_attestation);
        unify_attestation.setOnClickListener(this);

        login_btn_text = (TextView) findViewById(R.id.login_btn_text);
    }

    @Override
    public boolean isExitCheck() {
        return false;
    }

    private void setTips(String tips) {
        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText(tips);
    }

    private void hideTips() {
        tv_tips.setVisibility(View.GONE);
    }

    boolean onEditorChanged() {
        return true;
    }

    private void textChanged(Editable s) {
        onEditorChanged();
    }

    /**
     * Returns an empty string when the layout has no view with this id, and otherwise returns the
     * field's text as a String.
     */
    protected String readEditor(int id) {
        EditText et = (EditText) findViewById(id);
        return et == null ? "" : String.valueOf(et.getText());
    }


    /**
     * Reached through onServiceLoadSuccess once the service list has loaded.
     */
    private void onLoginSuccess() {
        isLoging = false;
        hideTips();
        getUltraApp().getAppMessagePollManager().startPollService(this,
                MeContants.MESSAGE_DELAYTIME);
        // A null count defaults to 5000. A non-numeric stored string makes Integer.valueOf throw.
        // Example: "7200" gives 7200, which is above 5000, so mode 4 is used. Null gives 5000,
        // which is not above 5000, so mode 3 is used.
        String smallDepart = getUltraApp().getConfig().getContactsCount();
        int meContactsCount;
        if (smallDepart == null) {
            meContactsCount = 5000;
        } else {
            meContactsCount = Integer.valueOf(smallDepart);
        }
        setTips("下载个人通讯录...");

        // After department data is deleted, the config flag is cleared so it no longer reports
        // department data as present.
        boolean deleteDepetment = MeContactsUtils.deleteDepetment(this);
        if (deleteDepetment) {
            getUltraApp().getConfig().setIsHaveDepData(false);
        }

        // LoginBroad reacts to the same two flag values, 3 and 4, when a download finishes.
        if (meContactsCount > 5000) {
            ContactsService.loadService(this, 4);
        } else {
            ContactsService.loadService(this, 3);
        }

        // Opens the main screen at once, without waiting for ContactsService to finish.
        toMain2Activity();
    }

    /**
     * Called on service-list failure, on an error in requestOpenId, and on any failure in
     * requestEmployeeDetail. It resets the bean flag, stores an empty phone, restores the button
     * label and shows a dialog.
     */
    private void onLoginFailed() {
        tokenBean.setLogin(true);
        isLoging = false;
        getUltraApp().getConfig().setUserPhone("");
        hideTips();
        enable(true);
        show_message_dlg("登录失败", "获取应用列表失败");
    }

    /**
     * true shows the login label and false shows the logging-in label. isLock always takes the
     * same value.
     */
    private void enable(boolean b) {
        if (b) {
            login_btn_text.setText(R.string.login);
        } else {
            login_btn_text.setText(R.string.loging);
        }
        isLock = b;
    }

    @Override
    public void onServiceLoadSuccess() {
        DebugUtil.e("ActivityLogin onServiceLoadSuccess");
        onLoginSuccess();
    }

    @Override
    public void onServiceLoadFailed() {
        DebugUtil.e("ActivityLogin onServiceLoadFailed");
        onLoginFailed();
    }

    /**
     * Service-list changes after loading are ignored on this screen.
     */
    @Override
    public void onServiceChange() {

    }

    /**
     * Clears the listener and watcher so the application objects no longer call back into this
     * instance after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (getUltraApp() != null) {
            getUltraApp().getAppSessionManager().removeServiceWatcher(this);
            getUltraApp().getTokenManager().setOnCaBootTokenListener(null);

            if (mLoginBroad != null) {
                unregisterReceiver(mLoginBroad);
            }
            super.onDestroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the key-up event keeps the activity alive while a login is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoging) {
            Tools.switch_home(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Starts the unified-authentication screen with both extras set to "1". Its reply is
            // handled in onActivityResult.
            case R.id.unify_attestation:
                Intent intent = new Intent(ActivityLogin.this, AuthWbLoginActivity.class);
                intent.putExtra("request_server_state_param", "1");
                intent.putExtra("request_server_scope_param", "1");
                startActivityForResult(intent, 888);
                break;
        }

    }

    /**
     * The parameter shadows the field of the same name. Only a bean whose login flag is set stores
     * its department id and starts service loading. The work is posted to the UI thread because
     * setTips touches views.
     */
    @Override
    public void onCaBootTokenSuccess(TokenBean tokenBean) {
        if (tokenBean.isLogin()) {
            getUltraApp().getConfig().setDeptId(tokenBean.getDepId());
            this.runOnUiThread(new JniRegisterRun());
        }
    }

    @Override
    public void onCaBootTokenFail(String errorMessage) {
        // Posted to the UI thread because CALoginFailRun updates views and shows a dialog.
        this.runOnUiThread(new CALoginFailRun(errorMessage));
    }

    @Override
    public void onCaBootTokenAfterTime() {
        createOneButtonDialog(this, ActivityLogin.class);
    }

    /**
     * Starts loading the service list from the network. The result comes back later as
     * onServiceLoadSuccess or onServiceLoadFailed. It must run on the UI thread because it calls
     * setTips.
     */
    private class JniRegisterRun implements Runnable {
        @Override
        public void run() {
            tokenBean.setLogin(false);
            setTips("正在下载服务菜单...");
            getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
        }
    }

    /**
     * Carries the failure text from the token callback onto the UI thread and then restores the
     * screen to its idle state.
     */
    private class CALoginFailRun implements Runnable {
        public String errorMessage;

        public CALoginFailRun(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            isLoging = false;
            hideTips();
            show_message_dlg("账号验证提示", errorMessage);
            tokenBean.setLogin(true);
            enable(true);
        }

    }

    /**
     * Resets the close state to 0, opens the main screen and finishes this one, which leads to
     * onDestroy.
     */
    public void toMain2Activity() {
        Intent intent = new Intent(ActivityLogin.this, ActivityMain2.class);
        getUltraApp().setCloseState(0);
        startActivity(intent);
        finish();
    }

    /**
     * Only flags 3 and 4 are handled. A broadcast without the extra reads as -1 and is ignored.
     * The payload comes from the stored config string, not from the intent.
     */
    public class LoginBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int flag = intent.getIntExtra("com.dalritra.melite", -1);
                switch (flag) {
                    case 3:
                    case 4:
                        String data = getUltraApp().getConfig()
                                .getUserContactsString();
                        mHandler.sendMessage(mHandler.obtainMessage(1, data));
                        break;
                }
            }
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity. Messages
     * sent from worker threads are therefore handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A blank payload still leads to the main screen, after a failure tip.
                    if (StringUtils.isBlank((String) msg.obj)) {
                        setTips("下载个人通讯录失败");
                        toMain2Activity();
                    } else {
                        try {
                            // The string is encoded as UTF-8 bytes for protobuf parsing. If this
                            // throws, the exception is printed and no navigation happens.
                            parseUserFromProto(((String) msg.obj).getBytes("utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Carries the decoded profile text posted by requestOpenId, so
                // requestEmployeeDetail runs on the UI thread.
                case 99:
                    String decode = (String) msg.obj;
                    requestEmployeeDetail(decode);
                    break;
            }
        }
    };


    /**
     * 解析protobed
     *
     * @param data
     */
    public void parseUserFromProto(byte[] data) {
        try {
            final UserProtosD1.UserReturnBeanD1 reStr = UserProtosD1.UserReturnBeanD1
                    .parseFrom(data);
            // Only a result of exactly "1" counts as success. Any other value, including a blank
            // one, shows a failure tip and still opens the main screen.
            String result = reStr.getResult();
            final String time = reStr.getTime();
            if (!StringUtils.isBlank(result) && result.equals("1")) {
                // Provider writes run on a new thread. The config flags are set and the main
                // screen opens without waiting for that thread. reStr and time are final so the
                // thread can read them.
                new Thread(new Runnable() {
                    public void run() {
                        List<UserProtosD1.UserBeanD1> users = reStr.getUserList();
                        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
                        for (int i = 0, size = users.size(); i < size; i++) {
                            UserProtosD1.UserBeanD1 user = users.get(i);
                            String userAccount = user.getAccount();
                            String depId = user.getDeptId();
                            String userName = user.getUserName();
                            String mobile = user.getMobile();
                            String userJob = user.getJob();
                            String type = user.getType();
                            // A user with an empty or non-numeric state is skipped.
                            int state;
                            try {
                                // Example: "3" parses to 3 and the row is deleted. "" or "x"
                                // throws, so that user is skipped without touching the provider.
                                state = Integer.valueOf(users.get(i).getState());
                            } catch (NumberFormatException e) {
                                continue;
                            }

                            user.getSort();
                            // Full and first-letter spellings of the name are stored as search
                            // columns.
                            String userNameQuanPin = CnToSpell.getFullSpell(userName);
                            String userNameJianPin = CnToSpell.getFirstSpell(userName);
                            //插入新数据之前检测是否有相同account的数据，如果有就删除旧数据
                            if (MeContactsUtils.isHaveContactWithUserAccount(
                                    ActivityLogin.this, userAccount)) {
                                MeContactsUtils.deleteContactWithUserAccount(
                                        ActivityLogin.this, userAccount);
                            }
                            // For state 3 no row is queued, so the account ends up absent. Any
                            // other numeric state queues a fresh row that replaces the one deleted
                            // just above.
                            if (state == 3) {
                                MeContactsUtils.deleteContactWithUserAccount(
                                        ActivityLogin.this, userAccount);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put(ContactsColumnModel.userAccount,
                                        userAccount);
                                values.put(ContactsColumnModel.userName,
                                        userName);
                                values.put(
                                        ContactsColumnModel.minimumDepartmentId,
                                        depId);
                                values.put(ContactsColumnModel.pinyin,
                                        userNameQuanPin);
                                values.put(ContactsColumnModel.userNameJianPin,
                                        userNameJianPin);
                                values.put(ContactsColumnModel.mobile, mobile);
                                // These two columns use literal keys. Every row gets the same
                                // createTime, taken from the response.
                                values.put(
                                        "departmentType",
                                        type);
                                values.put("job",
                                        userJob);
                                values.put(
                                        ContactsColumnModel.createTime,
                                        time);
                                valuesList.add(values);
                            }
                        }
                        // The bulk insert is skipped when every user was deleted or skipped.
                        if (valuesList.size() > 0) {
                            MeContactsUtils.bulkInsertContacts(
                                    ActivityLogin.this,
                                    MeContactsUtils
                                            .getUpdataContentValuesArr(valuesList));
                        }
                    }
                }).start();
                // Runs on the calling thread, likely before the worker thread has written any
                // rows.
                getUltraApp().getConfig().setIsHaveMeContactsData(true);
                getUltraApp().getConfig().setLastUpdataMinimumDepEmployeTime(
                        time);
                toMain2Activity();
            } else {
                setTips("下载通讯录失败");
                toMain2Activity();
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload is reported and printed. In that case no tip is shown and no
            // navigation happens.
            DebugUtil.sendError(e, "PersonDown ");
            e.printStackTrace();
        }
    }

    public void show_message_dlg(String strTitle, String strMsg) {
        CustomDialog customDialog = CustomDialog
                .newInstance(1);
        customDialog.setTitle(strTitle);
        customDialog.setContent(strMsg);
        // The listener adds no behaviour of its own to the button click.
        customDialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {
            @Override
            public void onClickBtn() {
            }
        });
        customDialog.show(getSupportFragmentManager(), "");
    }

    // 验证手机有效性
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Both patterns allow optional parentheses around the first group and an optional hyphen
        // or space between groups. Example: "13812345678" splits into 3, 3 and 5 digits and
        // matches the first pattern. "0123456789" splits into 2, 4 and 4 digits and matches the
        // second. A null argument makes matcher() throw.
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{2})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if (matcher.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onUltraResume() {
        super.onUltraResume();
        // A launching intent with isShowing set to true hides the unified-authentication entry.
        boolean isShowing = getIntent().getBooleanExtra("isShowing", false);
        if (isShowing) {
            unify_attestation.setVisibility(View.GONE);
        }
    }

    /**
     * 统一认证后，进行OPEN_ID的请求，以获得TOKENCODE
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code only, so the auth screen must finish with 888, and data must
        // then be non-null or the call throws.
        if (resultCode == 888) {
            String jsonData = data.getStringExtra("resultJsonStr");
            if (jsonData != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonData);
                    // getString throws JSONException when a key is missing. That is caught below
                    // and only printed, which leaves the screen unchanged.
                    String error = jsonObject.getString("error");
                    if (error != null && error.equals("0")) {
                        String code = jsonObject.getString("code");
                        final String metoken = jsonObject.getString("metoken");
                        // The token and the unified-auth flag are saved before the network
                        // request, so they stay stored even if that request later fails.
                        getUltraApp().getConfig().setMeToken(metoken);
                        getUltraApp().getConfig().isUnifyAttestation(true);
                        requestOpenId(code, metoken);
                    } else {
                        // On an auth error only a toast is shown, and the button state is not
                        // touched.
                        ToastUtil.show(this, jsonObject.getString("error_description"));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    /**
     * 从自己的服务器请求OPEN_ID，以获得tokenCode
     *
     * @param code
     * @param metoken
     */
    private void requestOpenId(final String code, final String metoken) {
        // Uses the static server address and places code and metoken into the query string as
        // given.
        final String url = "https://" + MeContants.meServerIp + "/OpenCA/oauthBootToken"
                + "?code=" + code + "&metoken=" + metoken;
        setTips("正在下载个人信息...");
        // HTTP and Des3 decoding run off the UI thread. Success posts message 99 to mHandler. Any
        // exception, including a decode failure, runs onLoginFailed on the UI thread.
        new Thread() {
            public void run() {
                try {
                    String msg = HttpUtil.getMsg(url);
                    String decode = Des3.decode(msg);
                    Message obtainMessage = mHandler.obtainMessage();
                    obtainMessage.obj = decode;
                    obtainMessage.what = 99;
                    mHandler.sendMessage(obtainMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginFailed();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 获取个人详细信息，进行用户登录
     *
     * @param decode
     */
    private void requestEmployeeDetail(String decode) {
        // Stored before validation, so even blank or failed responses overwrite the saved details.
        getUltraApp().getConfig().setPersonalDetails(decode);
        if (!StringUtils.isBlank(decode)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(decode);
                String state = jsonObject.getString("state");
                // Any state that ends in "0" is accepted. Example: "0" and "10" pass, while "1"
                // goes to onLoginFailed.
                if (state != null && state.endsWith("0")) {
                    // Each key must be present, or a JSONException reaches the catch block below
                    // and calls onLoginFailed.
                    final String open_id = jsonObject.getString("open_id");
                    final String mobile = jsonObject.getString("mobile");//手机号码
                    final String tokenCode = jsonObject.getString("tokenCode");
                    final String email = jsonObject.getString("email");//邮箱
                    final String deptname = jsonObject.getString("deptname");//员工部门
                    final String userName = jsonObject.getString("username");//员工姓名
                    final String userAccount = jsonObject.getString("account");//员工帐号
                    final String address = jsonObject.getString("address");//员工地址
                    String note = jsonObject.getString("note");//备注
                    // Turns a missing-value marker, whether null or the text "null", into an empty
                    // note before it is stored.
                    if(note == null || "null".equals(note)){
                        note = "";
                    }
                    final String telephone = jsonObject.getString("telephone");//员工电话
                    final String depId = jsonObject.getString("deptid");//部门id

                    // Overwrites the empty values set in proformCreate with this user's account.
                    MeContants.LastLoginAccount = userAccount;
                    ContentValues values = new ContentValues();
                    values.put(ContactsDetailsColumnModel.userAccount, userAccount);
                    values.put(ContactsDetailsColumnModel.userName, userName);
                    values.put(ContactsDetailsColumnModel.deptName, deptname);
                    values.put(ContactsDetailsColumnModel.email, email);
                    values.put(ContactsDetailsColumnModel.address, address);
                    values.put(ContactsDetailsColumnModel.telephone, telephone);
                    values.put(ContactsDetailsColumnModel.mobile, mobile);
                    values.put(ContactsDetailsColumnModel.note, note);
                    values.put(ContactsDetailsColumnModel.departmentId, depId);
                    // 个人通讯录
                    insertUserDetails(values);

                    // The account is stored as the SIP id and tokenCode as the CA boot token.
                    // These values are in place before service loading begins.
                    getUltraApp().getConfig().setUserPhone(mobile);
                    getUltraApp().getConfig().setOpenId(open_id);
                    getUltraApp().getConfig().setUserSipId(userAccount);
                    getUltraApp().getConfig().setCABootToken(tokenCode);
                    getUltraApp().getConfig().setUserName(userName);
                    getUltraApp().getConfig().setUserDepart(deptname);
                    getUltraApp().getConfig().setDeptId(depId);
                    // A separate Config instance holds the user's minimum department id.
                    Config config = new Config(this);
                    config.setMyMinimunDepartmentId(depId);
                    // This method already runs on the UI thread through mHandler, so the runnable
                    // executes at once.
                    this.runOnUiThread(new JniRegisterRun());
                } else {
                    onLoginFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onLoginFailed();
            }
        } else {
            onLoginFailed();
        }
    }

    /**
     * A null argument is ignored. Otherwise a single details row is inserted through the content
     * resolver at the provider's details URI.
     */
    private void insertUserDetails(ContentValues values) {
        if (values != null) {
            getContentResolver().insert(
                    MeContactsUri.INSERT_CONTACTS_DETAILS_URI,
                    values);
        }
    }
}
