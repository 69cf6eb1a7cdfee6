/*
 * Fetches the contacts configuration and contact lists from the Me server in the background and
 * stores the results through Config. Callers start it with loadService and an int code, and
 * onHandleIntent builds a fresh Config, then dispatches on that code. Code 2 fetches and decrypts
 * the server config and hands it to handleContactsConfigs. Codes 3 and 4 post a getuser request
 * whose path suffix is read from Config, the same value handleContactsConfigs stores. Unknown
 * codes, including the default 0 for a missing extra, do nothing.
 */
package com.dalritra.android.me.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.StringUtils;

import java.util.HashMap;

/**
 * Runs its requests one at a time on the IntentService worker thread. The outcome goes out as a
 * broadcast with action com.dalritra.me.ActivityLogin, and the extra com.dalritra.melite
 * carries 3, 4 or 5.
 */
public class ContactsService extends IntentService {
	
	private static final String NAME = "com.dalritra.android.me.contactsService";
	public static final String SERVICE_CODE_KEY = "loadService";
	public static final String VALUE_KEY = "com.dalritra.android.me.contactsServicevalue";
	private static final String API_VERSION = "/v1";
	public static final int GET_CONTACTS_CONFIGS = 2;
	public static final int DOWN_LOAD_ALL_CONTACTS = 3;
	public static final int DOWN_LOAD_MIN_CONTACTS = 4;
	public static final int GET_CONTACTS_FAIL = 5;

	/**
	 * Any int is accepted here, but only 2, 3 and 4 lead to work in onHandleIntent.
	 */
	public static void loadService(Context appContext,int key){
        Intent intent = new Intent(appContext, ContactsService.class);
        intent.putExtra(SERVICE_CODE_KEY, key);
        appContext.startService(intent);
	}
	
    public ContactsService( ){
        super(NAME);
        
    }
    
    private Config mConfig;
    

	@Override
	protected void onHandleIntent(Intent intent) {
		if(null != intent){
			// A new Config is built for each request. getHost does not need it, but getDesAccount
			// reads mConfig, so it works only after this line has run.
			mConfig = new Config(getApplicationContext());
			// A missing extra yields 0, which matches no case, so the request ends without a
			// broadcast.
			int service = intent.getIntExtra(SERVICE_CODE_KEY, 0);
			HashMap<String, String> mParams = new HashMap<String, String>();
			HashMap<String, String> mHeaders = new HashMap<String, String>();
			mParams.clear();
			mHeaders.clear();
			switch (service) {
				case GET_CONTACTS_CONFIGS:
					// The config request is sent with no params or headers, and its body is
					// Des3-decoded before parsing. A failure in decoding or parsing is logged and
					// reported, and no broadcast is sent for this code.
					String config = HttpUtil.post("https://" + MeContants.meServerIp
							+ "/MeOpen/mobile/getconfig", null, null, false);
					try {
						String desStr = Des3.decode(config);
						handleContactsConfigs(desStr);
					} catch (Exception e) {
						e.printStackTrace();

						DebugUtil.sendError(e, "PersonDown ");
					}
					break;
				case DOWN_LOAD_ALL_CONTACTS:
					String getUserCfs = mConfig.getMobileGetuser();
					String getUserHost;
					// A non-blank stored suffix is appended after getuser, so /d1 gives
					// .../MeOpen/mobile/getuser/d1; otherwise the plain path is used.
					if(!StringUtils.isBlank(getUserCfs)){
						getUserHost = getHost()+"/mobile/getuser"+getUserCfs;
					}else{
						getUserHost = getHost()+"/mobile/getuser";
					}
					mParams.put("uid", getDesAccount());
					// Code 3 sends an empty deptid where code 4 sends the stored minimum
					// department id; otherwise the two requests are built the same way.
					mParams.put("deptid", "");
					mParams.put("type", "down");
					mHeaders.put("random", "0");
					String responseData = HttpUtil.post(getUserHost, mParams, mHeaders,true);
					// Any non-blank response counts as success and is stored as received. The
					// broadcast extra is 3 here, 4 in the department case, and 5 for a blank
					// response in either case.
					if(!StringUtils.isBlank(responseData)){
						mConfig.setUserContactsString(responseData);
						//success
						Intent  intent1 =new Intent("com.dalritra.me.ActivityLogin");
						intent1.putExtra("com.dalritra.melite",3);
						sendBroadcast(intent1);
					}else{
						
						Intent  intent1 =new Intent("com.dalritra.me.ActivityLogin");
						intent1.putExtra("com.dalritra.melite",5);
						sendBroadcast(intent1);
					}
					break;
				case DOWN_LOAD_MIN_CONTACTS:
					String mMobileGetuser = mConfig.getMobileGetuser();
					String mobileGetUserHost;
					if(!StringUtils.isBlank(mMobileGetuser)){
						mobileGetUserHost = getHost()+"/mobile/getuser"+mMobileGetuser;
					}else{
						
						mobileGetUserHost = getHost()+"/mobile/getuser";
					}
					mParams.put("uid", getDesAccount());
					mParams.put("deptid", mConfig.getMyMinimunDepartmentId());
					mParams.put("type", "down");
					mHeaders.put("random", String.valueOf(0));
					String response = HttpUtil.post(mobileGetUserHost,
							mParams, mHeaders, true);
					if(!StringUtils.isBlank(response)){
						mConfig.setUserContactsString(response);
						//success
						Intent  intent1 =new Intent("com.dalritra.me.ActivityLogin");
						intent1.putExtra("com.dalritra.melite",4);
						sendBroadcast(intent1);
					}else{
						Intent  intent1 =new Intent("com.dalritra.me.ActivityLogin");
						intent1.putExtra("com.dalritra.melite",5);
						sendBroadcast(intent1);
					}
					break;
			}
		}
	}
	
	public HashMap<String, String> getContactsUpdataParams() {

		HashMap<String, String> params = new HashMap<String, String>();
		return params;
	}
	
	String getHost() {
		return "https://" + MeContants.meServerIp + "/MeOpen";
	}
	
	/**
	 * Encrypts the stored SIP id with Des3 for the uid parameter. If encoding throws, the stack
	 * trace is printed and null is returned, and that null is what gets put into the params map.
	 */
	String getDesAccount() {
		String uid = mConfig.getUserSipId("");
		String encrypt = null;
		try {
			encrypt = Des3.encode(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypt;
	}

    public void handleContactsConfigs(String resultResponse){
    	Log.d("CONTACT", "config=="+resultResponse);
		// Settings are applied only when the response is non-empty and its result equals 1. Each
		// entry of keys is a key/value pair matched against known names, and unknown keys are
		// skipped.
		if(!TextUtils.isEmpty(resultResponse)){
			Json json = new Json(resultResponse);
			String result = json.getString("result");
			if(result.equals("1")){
				Json[] keys = json.getJsonArray("keys");
				for (int i = 0; i < keys.length; i++) {
					Json jsonKey = keys[i];
					String key = jsonKey.getString("key");
					String value = jsonKey.getString("value");
					if (key.equals("portraiturl")) {
						mConfig.setHeaderPrefix(value);
					} else if (key.equals("usernum")) {
						mConfig.setContactsCount("50000");
					} else if(key.equals("getInfoType")){
						mConfig.setInfoType(value);
					}else if(key.equals("pollingTime")){
						// polling time is given in minutes
						if(value.matches("\\d+")){
							mConfig.setMsgDelayTime(Integer.valueOf(value)*60*1000);
						}
					}else if(key.equals("appCode")){
						mConfig.setAppCode(value);
					}else if(key.equals("share_tips")){
						mConfig.setShareTips(value);
					}else if(key.equals("mobile_getdept")){
						mConfig.setMobileGetdept("/d1");
					}else if(key.equals("mobile_searchuser")){
						mConfig.setMobileSearchuser("/d1");
					}else if(key.equals("mobile_getuser")){
						mConfig.setMobileGetuser("/d1");
					}
					
				}
			}
		}
    	
    }
}
