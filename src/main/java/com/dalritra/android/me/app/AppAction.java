/*
 * Holds one action: its type, the appKey it is bound to and a map of string parameters parsed from
 * JSON. A JSON action looks like
 * {"actionType":"newweb","actionParam":[{"key":"url","value":"/a"}]}. createAppActionFromJson sets
 * the appKey and then parses, returning null on malformed input, and the plugins read parameters
 * back through getActionParam.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAction {
	
	public static final String ActionType_callapp = "callapp";
	public static final String ActionType_newweb  = "newweb";
	public static final String ActionType_callbackurl  = "callbackurl";
	
	public static final String KEY_actionParam = "actionParam";
	public static final String KEY_actionParamkey = "key";
	public static final String KEY_actionParamValue = "value";
	private String actionType;
	public static final String KEY_actionType = "actionType";
	
	//自定义appKey
	private String appKey;

	//是否绑定
	private String isBound;
	public static final String KEY_appIsBound = "isBound";
	public String getIsBound() {
	    return isBound;
	}
	public void setIsBound(String isBound) {
	    this.isBound = isBound;
	}
	//默认的server 地址
	public static final String KEY_actionDefaultServerKey = "defaultServer";
	
	private Map<String, String> actionParam = new HashMap<String, String>();
	
	/**
	 * A missing actionType or actionParam leaves the current value untouched; when actionParam is
	 * present, the old map is cleared first. A later entry with the same key overwrites an earlier
	 * one, and an entry lacking key or value throws JSONException.
	 */
	public void praseFromJson(JSONObject o) throws JSONException{
		if(o.has(KEY_actionType)){
			actionType = o.getString(KEY_actionType);
		}
		if(o.has(KEY_actionParam)){
			JSONArray ja = o.getJSONArray(KEY_actionParam);
			actionParam.clear();
			int size = ja.length();
			for(int i=0;i<size;i++){
				JSONObject jo = ja.getJSONObject(i);
				actionParam.put(jo.getString(KEY_actionParamkey), jo.getString(KEY_actionParamValue));
			}
		}
	}
	
	
	/**
	 * Builds a "callapp" action whose only parameter is the package, so ActionPluginCallapp opens
	 * that app's launch page.
	 */
	public static AppAction createByPackage(String packageName, String appKey){
		AppAction action = new AppAction();
		action.setActionType(AppAction.ActionType_callapp);
		action.addActionParam("package", packageName);
		return action;
	}
	
	
	/**
	 * With an activity parameter set, ActionPluginCallapp starts that exact component instead of
	 * the launch page.
	 */
	public static AppAction createByActivity(String packageName,String startActivityPath, String appKey){
		AppAction action = new AppAction();
		action.setActionType(AppAction.ActionType_callapp);
		action.addActionParam("package", packageName);
		action.addActionParam("activity", startActivityPath);
		return action;
	}
	
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public Map<String, String> getActionParamList() {
		return actionParam;
	}
	/**
	 * Tries the exact key first, then its lowercase form, so "hasUserInfo" also matches a
	 * parameter stored as "hasuserinfo"; a key stored in mixed case is not found by a lowercase
	 * lookup.
	 */
	public String getActionParam(String key) {
		String value = actionParam.get(key);
		if (value == null) {
			value = actionParam.get(key.toLowerCase());
		}
		return value;
	}
	
	/**
	 * Reads the exact key only; a missing or non-numeric value makes parseInt throw
	 * NumberFormatException, which is printed, and 0 is returned.
	 */
	public Integer getIntParam(String key) {
		Integer value = 0;
		try {
			value = Integer.parseInt(actionParam.get(key));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Blank keys are ignored; a null value is stored as is.
	 */
	public void addActionParam(String key, String value) {
		if(actionParam!=null ){
			if(!StringUtils.isBlank(key)){
				actionParam.put(key,value);
			}
		}
	}
	
	public void removeActionParam(String key){
		if(actionParam!=null ){
			actionParam.remove(key);
		}
	}
	
	
	/**
	 * Any JSONException during parsing is logged and null is returned.
	 */
	public static AppAction createAppActionFromJson(JSONObject o, String bindKey){
		AppAction action = null;
		try {
			action = new AppAction();
			action.setAppKey(bindKey);
			action.praseFromJson(o);
		} catch (JSONException e) {
			DebugUtil.d(e);
			action = null;
		}
		return action;
	}
}
