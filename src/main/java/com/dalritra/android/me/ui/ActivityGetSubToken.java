/*
 * Launches another app for a light-app entry and hands it a sub token. It reads a params map and
 * app name from the intent. Unless unified attestation is on, it fetches the sub token off the UI
 * thread. A result of "5" opens the binding page in ActivityBrowser; any other result goes through
 * SubTokenSuccess, which adds the token to params and starts the target package. Each path of this
 * flow ends by finishing the activity.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.ActionPluginCallapp;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;

import java.util.Map;

public class ActivityGetSubToken extends BaseActivity {
	private String appKey;

	private Map<String, String> params;

	private String subToken;

	private String appName;
	private String isBound;

	private TokenManager tokenManager;

	/**
	 * Base of the binding page; the CA boot token is appended right after "bootToken=".
	 */
	private String url = "https://" + MeContants.meServerIp
			+ "/OpenCA/jsp/boundSlaveAccPage.jsp?bootToken=";

	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_getsubtoken);
		initView();

	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// The intent must carry a serializable map under "params"; it is read and written by every
		// step below.
		params = (Map<String, String>) getIntent().getSerializableExtra(
				"params");
		appKey = params.get("appKey");
		appName = getIntent().getStringExtra("appName");
		isBound = params.get("isBound");
		if (!getUltraApp().getConfig().getUnifyAttestation()) {
			runOnOtherThread(subTokenRun);
		} else {
			// In this branch subToken is still unset, so SubTokenSuccess adds no subToken and
			// passes only metoken.
			runOnUiThread(new SubTokenSuccess(subToken));

		}
	}

	private Runnable subTokenRun = new Runnable() {

		@Override
		public void run() {
			try {
				subToken = getUltraApp().getAppSessionManager().getSubToken(
						appKey, appName, "INM-ME");
				// 返回 5 时打开从账号绑定页面
				if(subToken.equals("5")){
				Intent mIntent = new Intent(ActivityGetSubToken.this,
						ActivityBrowser.class);
				// Example: appName "Mail", appKey "k1" and params {dept=d} give url + bootToken +
				// "&appName=Mail&appCode=k1&systemKey=INM-ME&dept=d".
				mIntent.putExtra(
						"url",
						url
								+ getUltraApp().getConfig().getCABootToken()
								+ "&appName=" + appName + "&appCode=" + appKey
								+ "&systemKey=INM-ME"
								+ getMapString(params));
				startActivity(mIntent);
				dismissDialog(524289);
				finish();
				}else{
					runOnUiThread(new SubTokenSuccess(subToken));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends here, including a null subToken failing at equals, and the
				// activity closes without launching anything.
				runOnUiThread(new SubTokenFail());
			}
		}

	};

	private String getMapString(Map<String, String> params) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String key : params.keySet()) {
			String value = params.get(key);
			// Skips null values and any key that "appKey" ends with, such as "appKey" itself,
			// which is already sent as appCode.
			if (!"appKey".endsWith(key) && null != value) {
				stringBuffer.append("&" + key + "=" + params.get(key));
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * A non-blank "activity" param picks a start by activity name; otherwise the package is
	 * started. A false result makes the caller show the not-installed toast.
	 */
	public boolean linkToOtherApp(String pkg, Context context,
			Map<String, String> params) {
		Log.d("package", "pkg==" + pkg);
		boolean issuc = true;
		if (StringUtils.isBlank(params.get("activity"))) {
			issuc = ActionPluginCallapp.startAppByPackage(pkg, context, params);
		} else {
			issuc = ActionPluginCallapp.startAppByActivity(pkg,params.get("activity"),context, params);
		}
		return issuc;
	}

	/**
	 * Runs on the UI thread and adds entries to the shared params map before it is handed to the
	 * launched app.
	 */
	private class SubTokenSuccess implements Runnable {
		private String subToken;

		public SubTokenSuccess(String subToken) {
			this.subToken = subToken;
		}

		public void run() {
			if(!StringUtils.isBlank(subToken)){
				params.put("subToken", subToken);
			}
			if (getUltraApp().getConfig().getUnifyAttestation()) {
				params.put("metoken", getUltraApp().getConfig().getMeToken());
			}
			if (!linkToOtherApp(params.get("package"), ActivityGetSubToken.this,
					params)) {
				showToast(StringUtils.getResString(R.string.notInstall));

			}
			finish();
		}
	}

	private class SubTokenFail implements Runnable {

		public void run() {
			finish();
		}
	}

	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);

	}

}
