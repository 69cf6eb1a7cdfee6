/*
 * Opens the barcode capture screen for a result and turns what it returns into a JSON object for
 * the page's callback. exec registers the callback id first and uses the returned int as the
 * request code, and handleCallback later receives that activity's result.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.widget.barcode.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrcode extends JsMethod {
	public GetBrcode(JsMethodManager manager){
		super(manager);
		setMethodName("getBrcode");
		setHasCallback(true);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		DebugUtil.e("GetBrcode exec");
		Intent intent = new Intent(getActivity(),CaptureActivity.class);
		int requestId = addNewCallback(callbackId);
		getActivity().startActivityForResult(intent, requestId);
		
	}

	@Override
	public Object handleCallback(int resultCode, Intent data) throws JsExctption {
		// A cancelled scan throws the shared CANCEL, and a missing result intent throws EMPTY;
		// otherwise the result is {"code": <scanned text>}.
		if(resultCode != Activity.RESULT_OK){
			throw JsExctption.CANCEL;
		}else{
			if(data ==null) {
				throw JsExctption.EMPTY;
			}
			String code = data.getStringExtra("code");
			DebugUtil.e("GetBrcode handleCallback " + code);
			JSONObject jo = new JSONObject();
			try {
				jo.put("code", code);
				return jo;
			} catch (JSONException e) {
				e.printStackTrace();
				throw new JsExctption("paruse json object error!");
				
			}

		}
	}
}
