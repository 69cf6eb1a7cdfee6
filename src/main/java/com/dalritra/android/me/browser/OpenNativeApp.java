/*
 * Starts an activity named by the page in a new task, passing string extras; it sets no callback
 * and returns nothing.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;

import com.dalritra.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenNativeApp extends JsMethod {
	public OpenNativeApp(JsMethodManager manager){
		super(manager);
		setMethodName("openNativeApp");
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		// Blank params or the literal text "null" do nothing, and a missing "act" also returns
		// silently.
		if(StringUtils.isBlank(params) || "null".equals(params)){
			
		}else{
			try {
				JSONObject jo = new JSONObject(params);
				
				String pkg = null;
				String act = null;
				JSONArray jparams = null;
				
				if(jo.has("pkg")){
					pkg = jo.getString("pkg");
				}
				if(jo.has("act")){
					act = jo.getString("act");
				}else{
					//没有act不需要初始化
					return;
				}
				
				if(jo.has("params")){
					Object json = jo.get("params");
					if(json instanceof JSONArray){
						jparams = (JSONArray)json;
					}
				}
				Intent intent = new Intent();
				// A blank or absent pkg resolves act inside the host app's own package.
				if(! StringUtils.isBlank(pkg)){
					intent.setClassName(pkg, act);
				}else{
					intent.setClassName(getActivity().getPackageName(), act);
				}
				if(jparams == null){
					
				}else{
					// Only objects holding both key and value become string extras, so
					// {"key":"id","value":"7"} adds extra id="7"; other entries are skipped.
					for(int i = 0;i<jparams.length();i++){
						Object json = jparams.get(i);
						if(json instanceof JSONObject){
							if(((JSONObject) json).has("key") && ((JSONObject) json).has("value")){
								JSONObject  jj =(JSONObject)json;
								String key = jj.getString("key");
								String value = jj.getString("value");
								intent.putExtra(key, value);
							}
						}
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			} catch (JSONException e) {
				throw new JsExctption("params is not a json object");
			}
		}
	}
}
