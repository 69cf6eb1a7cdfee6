/*
 * Launches ActivityGetSubToken for the page with no callback, passing a map that pairs the
 * configured package with the app key the page sent as its raw params.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.ui.ActivityGetSubToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CallApp extends JsMethod {
	public CallApp(JsMethodManager manager){
		super(manager);
		setMethodName("callApp");
		setHasCallback(false);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		Intent intent = new Intent();
		Map<String,String> param = new HashMap<String, String>();
		param.put("package", Config.chooseAppPkg);
		param.put("appKey", params);
		// HashMap is Serializable, so the cast lets the whole map travel as one extra under
		// "params".
		intent.putExtra("params", (Serializable) param);
		intent.setClass(getManager().getActivity(), ActivityGetSubToken.class);
		getManager().getActivity().startActivity(intent);
		
	}

}
