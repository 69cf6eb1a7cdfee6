/*
 * Lets the user edit one line or block of text passed in through Intent extras and routes the
 * result by the "flag" extra: when the flag equals R.id.btn_serverIp the text is parsed as a
 * server address and port, written into the static fields of MeContants, and the service is
 * reloaded; otherwise it is treated as a personal signature and posted to the server's editNote
 * endpoint. After a successful post, the response is checked for state "success" and the note
 * column of the local contacts-details provider row for UserSipId is updated. Both paths return
 * the flag and the new text to the caller with RESULT_OK.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.service.ContactsService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInputEdit extends Activity {
	/** 文本编辑页面请求码 */
	public static final int ACTIVITY_INPUT_EDIT = 10000;
	
	/** 文本编辑输入框 */
	private EditText et_input;
	/**
	 * 文本编辑输入框 标题
	 */
	private TextView tv;
	
	/**
	 * 文本编辑 完成 按钮
	 */
	private Button button;
	
	/**
	 * 文本编辑框 内容
	 */
	private String text;
	/**
	 * 输入类型
	 */
	private String inputType;
	/**
	 * 输入类型  手机号码
	 */
	public static final String INPUT_TYPE_PHONENUMBER ="phone";
	/**
	 * 输入类型  邮箱
	 */
	public static final String INPUT_TYPE_EMAIL ="email";
	/**
	 * 输入类型  数字
	 */
	public static final String INPUT_TYPE_NUMBER ="number";
	/**
	 * 文本编辑  标题
	 */
	private String title;
	/**
	 * 文本编辑 个性签名 的sipID
	 */
	private String UserSipId;
	/**
	 * 输入框输入内容
	 */
	private String textString;
	/**
	 * Defaults used when the extras are missing: row 1 gives a single-line box, and a length of -1
	 * disables the length filter.
	 */
	private int row = 1;
	private int flag = -1;
	private int length = -1;
	public static final int INSERT_NOTE_TOKEN = 1;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_edit);
		
		et_input = (EditText) findViewById(R.id.et_input);
		button = (Button) findViewById(R.id.btn_ok);
		tv = (TextView) findViewById(R.id.titleBar_title);
		// Hides the keyboard and captures the typed text in textString before branching, so both
		// save paths and the network callbacks read this snapshot.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.hide_softkey(ActivityInputEdit.this, et_input);
				textString = et_input.getText().toString();
				DebugUtil.d("onEditClick " + textString);
				if (flag == R.id.btn_serverIp) {
					onEditClick();
				}else {
					onPersonalizedSignature();
				}
			}
		});
		title = getIntent().getStringExtra("title");
		text = getIntent().getStringExtra("text");
		row = getIntent().getIntExtra("row", 1);
		flag = getIntent().getIntExtra("flag", -1);
		length = getIntent().getIntExtra("length", -1);
		inputType = getIntent().getStringExtra("inputType");
		UserSipId = getIntent().getStringExtra("UserSipId");
		// Any row count above 1 switches to a multi-line box of exactly that many lines.
		if (row > 1) {
			et_input.setSingleLine(false);
			et_input.setLines(row);
		} else {
			et_input.setSingleLine(true);
		}
		if(length>0){
			et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)}); 
		}
		if (!StringUtils.isBlank(title)) {
			tv.setText(title.trim());
		}
		if (!StringUtils.isBlank(text)) {
			et_input.setText(text);
			// With no length limit (length -1) this test fails, so the cursor is moved to the end
			// only when a positive limit at least as long as the text was passed.
			if(text.length()<=length){
				et_input.setSelection(text.length()); 
			}
		}
		if (!StringUtils.isBlank(inputType)) {
			setInputType(inputType);
		}
	}
	
	/**
	 * Values other than the three INPUT_TYPE constants leave the layout's input type unchanged.
	 */
	private void setInputType(String inputType) { 
		if (inputType.equals(INPUT_TYPE_PHONENUMBER)) {
			et_input.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if (inputType.equals(INPUT_TYPE_EMAIL)) {
			et_input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}else if (inputType.equals(INPUT_TYPE_NUMBER)) {
			et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	/**
	 * 点击个性签名 保存
	 */
	protected void onPersonalizedSignature() {
		// Empty input only shows a toast and keeps the screen open; unchanged text skips the
		// server post.
		if ("".equals(textString)) {
			Toast.makeText(this, "个性签名不能为空", Toast.LENGTH_SHORT).show();
		}else {
			if(textString.equals(text)){
				finish();
			}else {
				getHttpReturnValuse();
			}
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			intent.putExtra("text", textString);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	/**
	 * 处理个性签名修改结果，成功时更新本地联系人详情
	 * @param dataString
	 */
	private  void setUserNode( String dataString ) {
			// returnJson yields null when the body is not JSON or lacks "state", and that case
			// takes the failure branch.
			String returnJson = returnJson(dataString);
			if ("success".equals(returnJson)) {
				DialogUtil.showToast(this, "个性签名修改成功");
				ContentValues localContentValues = new ContentValues();
				Uri uri = MeContactsUri.UPDATA_CONTACTS_DETAILS_URI;
				localContentValues.put(ContactsDetailsColumnModel.note, textString);
				// The update is limited to rows whose userAccount matches the edited SIP ID, so a
				// count of 0 means no local row existed for that account.
				String str = ContactsDetailsColumnModel.userAccount + " =?";
				String[] selectionArgs = new String[] { UserSipId };
				int i = getContentResolver().update(uri, localContentValues, str, selectionArgs);
				if(i == 0){
					DialogUtil.showToast(this, "个性签名存储失败");
				}
			}else {
				DialogUtil.showToast(this, "个性签名修改失败");
			}

	}
	
	private void getHttpReturnValuse() {
		NetWorkTask netWorkTask = new NetWorkTask(this, new BaseNetWorkTask.NetWorkTaskListener() {
			@Override
			public void showLoadingDialog() {
				
			}
			
			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				// Callbacks may arrive off the main thread, so the toasts and provider update are
				// moved onto the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//  dataString 返回字符串
						String dataString = new String(data);
						setUserNode(dataString);
				     }
				});
			}
			
			@Override
			public void loadFaild(final String errorInfor) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtil.showToast(ActivityInputEdit.this, "个性签名修改失败");
					}
				});
				
			}
			
			@Override
			public boolean isSig() {
				return false;
			}
			
			@Override
			public HashMap<String, String> getLoadParams() {
				// The request body is the account (UserSipId) and the new note (textString), both
				// read when the task builds its parameters.
				HashMap<String, String> deleteMap = new HashMap<String, String>();
				try {
					deleteMap.put("account", UserSipId);
					deleteMap.put("note", textString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return deleteMap;
			}
			
			@Override
			public String getUrl() {
				// The host comes from the shared MeContants.meServerIp, which onEditClick in this
				// class can change.
				String getTokenUrl = "https://" + MeContants.meServerIp + "/OpenCA/editNote";
				return getTokenUrl;
			}
			
			@Override
			public void disMissLoadingDialog() {
				
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}
			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}
		});
		netWorkTask.post();
	}

	/**
	 * 点击确定按钮修改服务器IP，并且重新加载服务
	 */
	protected void onEditClick() {
		if ("".equals(textString)) {
			Toast.makeText(this, "ME服务器IP不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (textString.equals(text)) {
				finish();
			} else {
				// The email pattern check runs only when the text differs from the original and
				// inputType is "email".
				if (!StringUtils.isBlank(inputType)) {
					if (inputType.equals(INPUT_TYPE_EMAIL)) {
						if (!(textString.matches(".+@.+\\.[a-z]+") && textString.length()>0)) {
							Toast.makeText(this, R.string.real_email_notify, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
			if (textString.contains(":")) { // 判断服务器IP是否包含端口，如果有的话以输入的端口为准
				int port;
				try {
					port = Integer.parseInt(textString
							.substring(textString.indexOf(":") + 1,
									textString.length()));
				} catch (NumberFormatException e) {
					Toast.makeText(this, "ME服务器端口格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				MeContants.meServerIp = textString
						.substring(0, textString.indexOf(":"));
				MeContants.httpServerPort = port;
				MeContants.caServerPort = port;
			} else {
				MeContants.meServerIp = textString;
				// Without an explicit port, both ports fall back to 55001.
				MeContants.httpServerPort = 55001;
				MeContants.caServerPort = 55001;
			}
			// The reload runs after the static host and ports are set, so the service picks up the
			// new address.
			ContactsService.loadService(this, 2);

			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			intent.putExtra("text", textString);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 手机返回键
	 */
	public void onBackPressed() {
		finish();
	}

	/**
	 * 返回字符串 关键字：state
	 * 
	 * @param json
	 * @return
	 */
	public String returnJson(String json) {
		// Stays null when parsing fails or the "state" key is missing, since getString throws
		// JSONException in that case.
		String status = null;
		try {
			JSONObject jo = new JSONObject(json);
			status = jo.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

}
