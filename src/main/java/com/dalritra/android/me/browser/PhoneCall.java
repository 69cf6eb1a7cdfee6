/*
 * Places a phone call directly with ACTION_CALL to the number passed as params, with no callback.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;
import android.net.Uri;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.util.StringUtils;

public class PhoneCall extends JsMethod {
	public PhoneCall(JsMethodManager manager){
		super(manager);
		setMethodName("phoneCall");
		setHasCallback(false);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		DebugUtil.e("PhoneCall " + callbackId +"  " + params);
		// Params rejected by StringUtils.isNumber abort with an error; accepted ones become a tel:
		// uri, so 12345 dials "tel:12345".
		if(!StringUtils.isNumber(params)){
			throw new JsExctption("phoneNumber can not be null!");
			
		}
		
		Intent phoneIntent = new Intent("android.intent.action.CALL", 
		Uri.parse("tel:" + params)); 
		getManager().getActivity().startActivity(phoneIntent);
		
	}

}
