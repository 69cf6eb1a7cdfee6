/*
 * Settings screen that shows the server address, the user's signature and the theme mode, and lets
 * the user edit them, switch mode or log out. Tapping the address or signature row opens
 * ActivityInputEdit for a result with request code 10000 and passes the tapped row's button id as
 * a flag. onActivityResult hands the returned flag and text to onInputEdit, which stores or shows
 * the new value. The static boo flag stops a second edit page from opening until a result comes
 * back. Mode switching and logout each start a new page in a cleared task and finish the hosting
 * parent activity.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;

/**
 * 设置
 */
public class ActivityChangeSet extends BaseActivity implements View.OnClickListener {

    // 地址
    private View btn_serverIp;

    // 地址
    private TextView serverIp;

    /**
     * Gate for the edit page: set false when an edit page opens and back to true in
     * onActivityResult. Because it is static, its value outlives this instance and is shared by
     * every instance of the class.
     */
    private static boolean boo = true;

    @Override
    protected void proformCreate(Bundle savedInstanceState) {
        super.proformCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so a focused field stays visible above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_changeset);

        btn_serverIp = findViewById(R.id.btn_serverIp);
        btn_serverIp.setOnClickListener(this);

        serverIp = (TextView) findViewById(R.id.serverIp);

        findViewById(R.id.btn_signature).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        // 模式切换只在可切换时显示
        findViewById(R.id.btn_mode).setOnClickListener(this);
        // The row is GONE and takes no space unless MeContants.MODE_CHANGEABLE is true; its click
        // listener is set either way.
        findViewById(R.id.btn_mode).setVisibility(MeContants.MODE_CHANGEABLE ? View.VISIBLE : View.GONE);

        showData();
    }

    /**
     * 更新地址栏目的值
     */
    private void showData() {
        // 地址
        serverIp.setText(getUltraApp().getConfig().getMeServerIp());
        // 个性签名：登录时存为本人联系人详情的备注，签名修改后也更新在那里
        Cursor cursor = getContentResolver().query(MeContactsUri.QUERY_CONTACT_DETAILS_URI,
                new String[] { ContactsDetailsColumnModel.note }, ContactsDetailsColumnModel.userAccount + " =? ",
                new String[] { getUltraApp().getConfig().getUserSipId("") }, null);
        // Only the first matching row is read; with no row, the signature view keeps whatever text
        // it already had.
        if (cursor.moveToFirst()) {
            ((TextView) findViewById(R.id.signature)).setText(cursor.getString(0));
        }
        cursor.close();
        ((TextView) findViewById(R.id.mode)).setText(
                getResources().getStringArray(R.array.mode_names)[getUltraApp().getConfig().getMode()]);
    }

    @Override
    public void onClick(View v) {

        // Both edit rows pass through the boo gate, so a double tap starts a single edit page;
        // About, mode and logout act at once.
        switch (v.getId()){
            case R.id.btn_serverIp:
                if(boo){
                    boo = false;
                    // The serverIp view's text is sent for prefill with row 1, and btn_serverIp's
                    // id goes as the flag, which the edit page sends back for onInputEdit to
                    // switch on.
                    openEditActivity(R.string.btn_serverIp, R.id.serverIp, 1, R.id.btn_serverIp, null);
                }
                break;
            case R.id.btn_signature:
                if(boo){
                    boo = false;
                    // Same as the address row, but with row 3 and the signature view's current
                    // text.
                    openEditActivity(R.string.btn_signature, R.id.signature, 3, R.id.btn_signature, null);
                }
                break;
            case R.id.btn_about:
                startActivity(new Intent(this, ActivityAboutMe.class));
                break;
            case R.id.btn_mode:
                // APP主题模式，0：默认，1：电信；主页面按新模式重新加载Tab
                getUltraApp().getConfig().setMode(getUltraApp().getConfig().getMode() == 1 ? 0 : 1);
                // NEW_TASK together with CLEAR_TASK drops the existing task, so the main page is
                // rebuilt under the new mode; the parent that hosts this activity is then
                // finished.
                startActivity(new Intent(this, ActivityMain2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                getParent().finish();
                break;
            case R.id.btn_logout:
                // 注销：清除登录的用户，回到启动页
                getUltraApp().getConfig().setUserPhone(null);
                // The static last-account value is cleared along with the stored phone, and the
                // parent's logOff runs before the launch page starts.
                MeContants.LastLoginAccount = null;
                ((ActivityMain2) getParent()).logOff();
                startActivity(new Intent(this, ActivityLaunch.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                getParent().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 输入编辑以后的回调
     * 
     * @param flag
     *            标识符
     * @param text
     *            输入的内容
     */
    private void onInputEdit(int flag, String text) {
        // A blank result leaves the stored values and the shown ones untouched.
        if (StringUtils.isBlank(text)) {
            return;
        }
        // flag is the row's button id, which openEditActivity sent and the edit page returned;
        // unknown ids are ignored.
        switch (flag) {
        case R.id.btn_serverIp:
            // The new address goes into the config and into the static MeContants.serverIp;
            // showData then re-reads the config, so the row shows the stored value.
            getUltraApp().getConfig().setMeServerIp(text);
            MeContants.serverIp = text;
            showData();
            break;
        // Only the on-screen signature changes in this branch; no storage call is made here.
        case R.id.btn_signature:
            ((TextView) findViewById(R.id.signature)).setText(text);
            break;
        default:
            break;
        }
    }

    /**
     * 进入输入编辑的页面
     * 
     * @param titleResId
     * @param row
     *            行数
     * @param flag
     *            标识符
     * @param inputType
     *            编辑的类型
     */
    private void openEditActivity(int titleResId, int textResId, int row, int flag, String inputType) {
        // The edit page receives title, flag, row, an optional inputType, the user's SIP id and
        // the current text.
        Intent intent = new Intent(this, ActivityInputEdit.class);
        String title = getResources().getString(titleResId);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        intent.putExtra("row", row);
        // inputType is added only when it is non-blank; both callers in this class pass null, so
        // it is left out.
        if (!StringUtils.isBlank(inputType)) {
            intent.putExtra("inputType", inputType);
        }
        intent.putExtra("UserSipId", getUltraApp().getConfig().getUserSipId(""));
        // If textResId finds no view, no text extra is sent.
        TextView et = (TextView) findViewById(textResId);
        if (et != null) {
            String text = et.getText().toString();
            intent.putExtra("text", text);
        }
        // Request code 10000 is the one onActivityResult handles.
        startActivityForResult(intent, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gate reopens before the request code is checked, so any result, even one with null
        // data, unblocks the edit rows.
        boo = true;

        switch (requestCode) {
        case 10000:
            if (data != null) {
                // A missing flag reads as -1, and that result is dropped.
                int flag = data.getIntExtra("flag", -1);
                String text = data.getStringExtra("text");
                if (flag != -1) {
                    onInputEdit(flag, text);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCaBootTokenAfterTime() {
        // Base-class callback; it answers with a one-button dialog that points to ActivityLogin.
        createOneButtonDialog(this, ActivityLogin.class);
    }
}
