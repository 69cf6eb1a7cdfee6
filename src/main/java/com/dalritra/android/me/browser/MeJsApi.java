/*
 * Exposes two WebView JavaScript calls: exec forwards name, params and callback id to the manager,
 * and newCallbackId mints ids.
 */
package com.dalritra.android.me.browser;

import android.webkit.JavascriptInterface;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.util.MD5;

public class MeJsApi {
	JsMethodManager manager;
	public MeJsApi(JsMethodManager manager){
		this.manager = manager;
	}
	
	@JavascriptInterface
	public void exec(String methodName,String params,String callbackId){
		DebugUtil.e(methodName + "  "+ params+ "   "+ callbackId);
		manager.execMethod(methodName, params, callbackId);
		
	}
	
	@JavascriptInterface
	public String newCallbackId(){
		// The id is the MD5 of the current time in milliseconds, taken as text.
		return  MD5.getMD5(System.currentTimeMillis()+"");
		
	}
	
}
