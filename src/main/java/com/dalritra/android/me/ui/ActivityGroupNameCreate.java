/*
 * Lets the user name a new group made of contacts passed in and sends the create request.
 * toActivity passes the contact list as a parcelable extra, onCreate reads it back, and a tap on
 * the setup button posts a request with the typed name and the comma-joined accounts. The boo
 * field stops a second submit while one is in flight; it is cleared on failure, while success
 * opens the group list screen and finishes this one.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群组设置名称
 */
public class ActivityGroupNameCreate extends BaseActivity implements View.OnClickListener {

	private EditText groupNameEditText;
	private Button setUpBtnButton;
	private ArrayList<ContactsModel> uList;
	/**
	 * Request type sent for a new group.
	 */
	private static final String GROUPCREATE = "create";
	private TextView titleBar_menu;
	/**
	 * True while a create request is outstanding; set in onClick and cleared only on a failure
	 * path.
	 */
	private boolean boo = false;

	public static void toActivity(Activity activity, ArrayList<ContactsModel> uList) {
		Intent intent = new Intent(activity, ActivityGroupNameCreate.class);
		intent.putExtra("ulist", uList.toString());
		// onCreate reads this key back with getParcelableArrayListExtra.
		intent.putParcelableArrayListExtra("ulist", uList);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_name);
		Intent intent = getIntent();
		uList = intent.getParcelableArrayListExtra("ulist");
		groupNameEditText = (EditText) findViewById(R.id.groupName_editText);
		setUpBtnButton = (Button) findViewById(R.id.group_setUp);
		titleBar_menu = (TextView) findViewById(R.id.titleBar_menu);
		setUpBtnButton.setOnClickListener(this);
		titleBar_menu.setOnClickListener(this);
	}

	private void createOrAddGroup() {
		// A new task with its own listener is built for each submit.
		NetWorkTask netWorkTask = new NetWorkTask(this, new BaseNetWorkTask.NetWorkTaskListener() {
			@Override
			public void showLoadingDialog() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showDialog(524289);
					}
				});

			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String s = new String(data);
						try {
							// The reply is Des3 text; decode or parse errors are only printed.
							String decode = Des3.decode(s);
							parseCreateGroup(decode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}

			@Override
			public void loadFaild(String errorInfor) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Clearing the flag lets the user press the button again.
						boo = false;
						DialogUtil.showToast(ActivityGroupNameCreate.this, "创建群组失败。。。");		
					}
				});
			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				String urlString = "https://" + MeContants.meServerIp + "/MeOpen/mobile/group";
				return urlString;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				try {
					String account = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					params.put("uid", account);
					params.put("type", GROUPCREATE);
					// A new group has no id yet; the gid field carries a single space.
					params.put("gid", " ");
					params.put("gname", groupNameEditText.getText().toString().trim());
					// Accounts joined by commas, as built by getGroupUserAccount.
					params.put("ulist", getGroupUserAccount());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public void disMissLoadingDialog() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(524289);
					}
				});
			}
		});
		netWorkTask.post();
	}

	private void parseCreateGroup(String decode) {
		Intent intent = new Intent(this, ActivityEnterPriseGroup.class);
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			String result = json.getString("result");
			String description = json.getString("description");
			// Only result 0 is treated as failure; any other value opens the group list screen
			// with request code 1 and closes this one.
			if (result.equals("0")) {
				boo = false;
				DialogUtil.showToast(ActivityGroupNameCreate.this, "创建群组失败,请稍后重试。。。");
			}else {
				startActivityForResult(intent, 1);
				finish();
			}			
		}
	}

	@Override
	public void onCaBootTokenAfterTime() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBar_menu:
			finish();
			break;
		case R.id.group_setUp:
			// An empty name shows a toast and sends nothing.
			if (!groupNameEditText.getText().toString().equals("")) {
				//防止重复提交
				if (!boo) {
					// Set before posting, so a second tap during the request is ignored.
					boo = true;
					createOrAddGroup();	
				}
				
			} else {
				Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	 private String getGroupUserAccount() {
			StringBuilder sbAccount = new StringBuilder();
			// E.g. accounts a, b, c give a,b,c, because no comma follows the last index; an empty
			// list gives an empty string.
			for (int i = 0; i < uList.size(); i++) {
				sbAccount.append(uList.get(i).getUserAccount());
				if (i != uList.size() - 1) {
					sbAccount.append(",");
				}
			}
			return sbAccount.toString();
		}
	 
		@Override
		public Dialog onCreateDialog(int flag) {
			Dialog dialog = null;
			switch (flag) {
			// This id matches the showDialog and dismissDialog calls in the request listener.
			case 524289:
				dialog = new MProgressDialog(this, false, null);
				break;
			default:
				break;
			}
			return dialog;
		}

}
