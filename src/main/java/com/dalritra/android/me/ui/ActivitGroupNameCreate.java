/*
 * Screen where the user names a new enterprise group made of contacts picked earlier, which arrive
 * as a parcelable list extra. Tapping the set-up button with a non-blank name sends one request
 * through task.post(). Its parameters carry the Des3-encoded user id, the name, the comma-joined
 * member accounts and a session token. The response is Des3-decoded and parsed as JSON: result "1"
 * opens ActivityEnterPriseGroup and closes this screen, and any other outcome shows a failure
 * toast. The boo field blocks repeat submissions and is cleared on each failure path.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitGroupNameCreate extends BaseActivity implements
		View.OnClickListener {
	private EditText groupNameEditText;
	private ArrayList<ContactsModel> uList;
	private Button setUpBtnButton;
	private static final String GROUPCREATE = "create";
	private TextView titleBar_menu;
	/**
	 * True once a create request has been sent; only the failure paths in loadFaild and
	 * parseCreateGroup set it back to false.
	 */
	private boolean boo = false;
	/**
	 * Maximum characters in the group name, enforced by the InputFilter set in onCreate.
	 */
	private int length = 16;

	public static void toActivity(Activity context,
			ArrayList<ContactsModel> selectedList) {
		Intent intent = new Intent(context, ActivitGroupNameCreate.class);
		// The parcelable list put next under the same key replaces this string, so onCreate reads
		// the list.
		intent.putExtra("ulist", selectedList.toString());
		intent.putParcelableArrayListExtra("ulist", selectedList);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_name);
		uList = getIntent().getParcelableArrayListExtra("ulist");
		groupNameEditText = (EditText) findViewById(R.id.groupName_editText);
		setUpBtnButton = (Button) findViewById(R.id.group_setUp);
		titleBar_menu = (TextView) findViewById(R.id.titleBar_menu);
		setUpBtnButton.setOnClickListener(this);
		titleBar_menu.setOnClickListener(this);
		groupNameEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	@Override
	public void onCaBootTokenAfterTime() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_setUp:
			String name = groupNameEditText.getText().toString();
			// Blank names per StringUtils.isBlank never reach the network, and a tap while boo is
			// true does nothing.
			if (!StringUtils.isBlank(name)) {
				if (!boo) {
					boo = true;
					createOrAddGroup();
				}
			} else {
				Toast.makeText(
						ActivitGroupNameCreate.this,
						StringUtils.getResString(R.string.group_not_empty),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.titleBar_menu:
			finish();
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The same id is passed to showDialog and dismissDialog in createOrAddGroup; any other id
		// returns null.
		case 524289:
			dialog = new MProgressDialog(this, false, null);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 创建，添加企业群组
	 */
	private void createOrAddGroup() {
		NetWorkTask task = new NetWorkTask(this,
				new BaseNetWorkTask.NetWorkTaskListener() {
					@Override
					public void showLoadingDialog() {
						// Each callback posts its work through runOnUiThread before touching
						// dialogs, views or toasts.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDialog(524289);
							}
						});
					}

					@Override
					public void loadSuccess(final byte[] data, String str,
							String string) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null or empty body is ignored. Decode or parse exceptions are
								// printed and reported through DebugUtil, with no toast and boo
								// left as it is.
								if (data != null && data.length > 0) {
									String result = new String(data);
									try {
										String decode;
										decode = Des3.decode(result);
										parseCreateGroup(decode);
									} catch (Exception e) {
										e.printStackTrace();
										DebugUtil.sendError(e, "groupCreate ");
									}
								}
							}
						});

					}

					@Override
					public void loadFaild(final String arg0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								boo = false;
								Toast.makeText(
										ActivitGroupNameCreate.this,
										R.string.failed_to_create_group,
										Toast.LENGTH_SHORT).show();
								DebugUtil.sendError(arg0, "groupCreate ");
							}
						});
					}

					@Override
					public boolean isSig() {
						return true;
					}

					@Override
					public String getUrl() {
						// Rebuilt from MeContants.meServerIp on every call, so it follows that
						// field's current value.
						String url = "https://" + MeContants.meServerIp
								+ "/MeOpen/mobile/group";
						return url;
					}

					@Override
					public HashMap<String, String> getLoadParams() {
						HashMap<String, String> params = new HashMap<String, String>();
						// If encoding or the token lookup throws, the returned map holds only the
						// entries added before the failure.
						try {
							String uid = Des3.encode(getUltraApp().getConfig()
									.getUserSipId(""));
							params.put("uid", uid);
							params.put("type", GROUPCREATE);
							params.put("gid", " ");
							params.put("gname", groupNameEditText.getText()
									.toString().trim());
							params.put("ulist", getGroupUserAccount());
							params.put(
									"token",
									getUltraApp().getAppSessionManager()
											.getSubToken("", "", ""));
						} catch (Exception e) {
							e.printStackTrace();
							DebugUtil.sendError(e, "groupCreate ");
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
		task.post();
	}

	/**
	 * An empty string does nothing. Only result "1" counts as success: ActivityEnterPriseGroup
	 * starts and this activity finishes. A blank or any other result resets boo so the user can
	 * tap again.
	 */
	private void parseCreateGroup(String str) {
		Intent intent = new Intent(this, ActivityEnterPriseGroup.class);
		if (!TextUtils.isEmpty(str)) {
			Json json = new Json(str);
			String result = json.getString("result");
			json.getString("description");
			if (!StringUtils.isBlank(result)) {
				if (result.equals("1")) {
					startActivityForResult(intent, 1);
					finish();
				} else {
					boo = false;
					Toast.makeText(this, R.string.failed_to_create_group,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				boo = false;
				Toast.makeText(this, R.string.failed_to_create_group,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Joins each contact's account with commas and no trailing separator: accounts a, b, c give
	 * "a,b,c", and an empty list gives "".
	 */
	private String getGroupUserAccount() {
		StringBuilder sbAccount = new StringBuilder();
		for (int i = 0; i < uList.size(); i++) {
			sbAccount.append(uList.get(i).getUserAccount());
			if (i != uList.size() - 1) {
				sbAccount.append(",");
			}
		}
		return sbAccount.toString();

	}
}
