/*
 * Opens the address book selector in "person" mode for a result and returns the picked contacts to
 * the page as a JSON array. exec can narrow the selector with phone number lists from a JSON
 * params object. It then registers the callback and starts the selector with the returned request
 * code, and handleCallback converts the selector's result.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenEnterpriseBook extends JsMethod {
	public OpenEnterpriseBook(JsMethodManager manager){
		super(manager);
		setMethodName("openEnterpriseBook");
		setHasCallback(true);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		Intent intent = new Intent(getActivity(), MeContants.activityAddrbookSeletorClass);
		intent.putExtra("type", "person");
		JSONObject jo = null;
		// Blank params or the literal text "null" start the selector with no number extras;
		// anything else must parse as a JSON object.
		if(StringUtils.isBlank(params) || "null".equals(params)){
			
		}else{
			try {
				jo = new JSONObject(params);
			} catch (JSONException e) {
				throw new JsExctption("params is not a json object");
			}
			
			if(jo.has("phoneNumbers")){
				try {
					
					// Items are joined with a comma after each one, so ["111","222"] becomes
					// "111,222,".
					JSONArray ja = jo.getJSONArray("phoneNumbers");
					StringBuffer sb = new StringBuffer();
					for(int i = 0 , max = ja.length();i<max;i++){
						sb.append(ja.getString(i));
						sb.append(",");
					}
					intent.putExtra("phoneNumbers", sb.toString());
				
					
				} catch (JSONException e) {
					throw new JsExctption("phoneNumbers is not a json array");
				}
				
				
			}
			
			if(jo.has("excludeNumbers")){
				try {
					
					// Joined the same way as phoneNumbers and passed as its own extra.
					JSONArray ja = jo.getJSONArray("excludeNumbers");
					StringBuffer sb = new StringBuffer();
					for(int i = 0 , max = ja.length();i<max;i++){
						sb.append(ja.getString(i));
						sb.append(",");
					}
					intent.putExtra("excludeNumbers", sb.toString());
				
					
				} catch (JSONException e) {
					throw new JsExctption("phoneNumbers is not a json array");
					
				}
			}
			
		}
		
		int requestId = addNewCallback(callbackId);
		getActivity().startActivityForResult(intent, requestId);
	}

	@Override
	public Object handleCallback(int resultCode, Intent data) throws JsExctption {
		if(resultCode != Activity.RESULT_OK){
			throw JsExctption.CANCEL;
		}else{
			// A missing result intent is treated like a cancel.
			if(data == null){
				throw JsExctption.CANCEL;
			}
			JSONArray ja = new JSONArray();
			
			List<ContactsModel> list = data.getParcelableArrayListExtra("selectedList");
			// A null or empty selection returns an empty array rather than an error.
			if(list == null || list.size() == 0){
				
			}else{
				for(int i = 0 , max = list.size();i < max;i++){
					JSONObject jo = new JSONObject();
					ContactsModel e = list.get(i);
					try {
						// Each contact maps to {"name", "account"}, keeping the list's order.
						jo.put("name", e.getUserName());
						jo.put("account", e.getUserAccount());
						ja.put(jo);
					} catch (Exception e1) {
						e1.printStackTrace();
						throw new JsExctption("企业通讯录返回错误");
						
						
					}
				}
			}
			return ja;
			
		}
	}
	
	
}
