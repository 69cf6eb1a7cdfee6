/*
 * Handles "callbackurl" actions by requesting a URL in the background and reporting the result
 * through the listener; exec itself always returns null. exec resolves a relative url against a
 * server base taken from the app's session and optionally builds a keyword map. For welcome
 * callbacks it skips the request when a flag for this appKey and cacheCode is already stored.
 * callbackUrl then queues CallbackUrlRuuuable on the app's other-thread runner. That runnable adds
 * a sub-token, location, user details and appKey to the query, calls the URL, stores the welcome
 * flag on a non-null reply and fires the listener.
 */
package com.dalritra.android.me.app;

import android.content.Intent;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.app.AppActionController.AppActionListener;
import com.dalritra.android.util.BaiduLocationUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ActionPluginCallbackUrl implements AppActionPlugin {

	private AppSessionManager mAppSessionManager = null;
	

	public ActionPluginCallbackUrl(AppSessionManager appSessionManager) {
		super();
		mAppSessionManager = appSessionManager;
	}

	@Override
	public Intent exec(AppAction action,
			AppActionListener listener) throws AppActionException {
		if (action.getActionType().equals(AppAction.ActionType_callbackurl)) {
			final AppActionListener mListener = listener;
			String url = action.getActionParam("url");
			// A blank url is the only case in which exec itself reports failure; it returns before
			// anything is queued.
			if (StringUtils.isBlank(url)) {
				if (mListener != null) {
					mListener.onActionFail(action);
				}
				DebugUtil.d("performAction  url =null so return.");
				return null;
			}else{
				//是否带定位参数
				String hasLocation = action.getActionParam("hasLocation");
				//hasUserInfo
				String hasUserInfo = action.getActionParam("hasUserInfo");
				//hasAppKey
				String hasAppKey = action.getActionParam("hasAppKey");
				//isInputCallback
				final String isInputCallback = action.getActionParam("isInputCallback");
				//"isWelcomeCallback"
				final String isWelcomeCallback = action.getActionParam("isWelcomeCallback");
				String cacheCode = action.getActionParam("cacheCode");
				//serverBase
				String serverBase = action.getActionParam("serverBase");
				if(!StringUtils.isBlank(serverBase)){
					LightAppSession las = mAppSessionManager.getAppSessionByAppKey(action.getAppKey());
					if (las != null) {
						String serverBaseUrl = las.getServerAction().getActionParam(serverBase);
						if(!StringUtils.isBlank(serverBaseUrl)){
							
						}else{
							//取默认值
							 serverBaseUrl = las.getServerAction().getActionParam(AppAction.KEY_actionDefaultServerKey);
						}
						if(!StringUtils.isBlank(serverBaseUrl)){
							if ((!url.startsWith("http")) && serverBaseUrl.startsWith("http")) {
								url = serverBaseUrl + url;
			            	}
						}
						
						
					}
				}
				final String appKey = action.getAppKey();
				//若需要插入关键字
				Map<String, String> param = null;
				// Only the exact string "true" turns an option on; "TRUE" or "1" count as off, and
				// the same holds for each flag below.
				if((!StringUtils.isBlank(isInputCallback)) &&"true".equals(isInputCallback)){
					param = getInputKeyword(action);
					
				}
				
				//是否欢迎页，比欢迎页比较cacheCode和当前缓存的值是否一致，如果一致就不掉接口，否则调用接口
				if(!StringUtils.isBlank(isWelcomeCallback) &&"true".equals(isWelcomeCallback)){
					// A missing cacheCode is stored and compared as the text "null", so repeated
					// welcome calls without a code share one flag per appKey.
					if(StringUtils.isBlank(cacheCode)){
						cacheCode = "null";
					}
					boolean hasAppWelclmeFlag = mAppSessionManager.hasAppWelcomeFlag(appKey,cacheCode);
					// The worker sets this flag only after a non-null reply, so a failed welcome
					// call is tried again next time; returning here fires no listener callback.
					if(hasAppWelclmeFlag){
						return null;
					}
				}
				
				callbackUrl(action, url, param, hasLocation, hasUserInfo, hasAppKey, appKey, isWelcomeCallback, cacheCode, mListener);
			}
		}
		return null;
	}
	
	/**
	 * Builds the input map: the key name comes from the "keyword" parameter, defaulting to
	 * "keyword", and the value from inputCallbackValue; a blank value gives an empty map.
	 */
	private Map<String, String> getInputKeyword(AppAction action){
		Map<String, String> param;
		//获取参数keyword的key名字，如果未获取到就用默认值keyword
		String kw = action.getActionParam("keyword");
		if(StringUtils.isBlank(kw)){
			kw = "keyword";
		}
		param = new HashMap<String, String>();
		String ipnutCallbackValue = action.getActionParam("inputCallbackValue");
		if (!StringUtils.isBlank(ipnutCallbackValue)) {
			param.put(kw, ipnutCallbackValue);
		}
		return param;
	}

	public void callbackUrl(AppAction appAction,String url,Map<String, String> map,
			String hasLocation , String hasUserInfo,String hasAppKey,String appKey
					,String isWelcomeCallback , String cacheCode
			,AppActionListener mListener){
		DebugUtil.d("callbackUrl url:"+url);
		// The request runs off the calling thread, so exec returns before the outcome is known and
		// listener callbacks arrive from run().
		mAppSessionManager.getApp().runOnOtherThread(new CallbackUrlRuuuable(appAction,url,map,hasLocation,hasUserInfo,hasAppKey,appKey,isWelcomeCallback,cacheCode,mListener));
	}
	
	/**
	 * Holds a snapshot of everything exec gathered; run() then changes url and map as it builds
	 * the final request.
	 */
	class CallbackUrlRuuuable implements Runnable{
		private AppAction appAction;
		private String url;
		private Map<String, String> map;
		private String hasLoaction;
		private String hasUserInfo;
		private String hasAppKey;
		private String appKey;
		private String isWelcomeCallback;
		private String cacheCode;
		private AppActionListener mListener = null;
		public CallbackUrlRuuuable(AppAction appAction,String url,Map<String, String> map,
				String hasLoaction , String hasUserInfo,String hasAppKey,String appKey
						,String isWelcomeCallback , String cacheCode
				,AppActionListener mListener){
			this.appAction = appAction;
			this.url = url;
			this.map = map;
			this.hasLoaction = hasLoaction;
			this.hasUserInfo = hasUserInfo;
			this.hasAppKey = hasAppKey;
			this.appKey = appKey;
			this.isWelcomeCallback = isWelcomeCallback;
			this.cacheCode = cacheCode;
			this.mListener = mListener;
		}
		@Override
		public void run() {
			if (StringUtils.isBlank(url)) {
				return;
			}
			if (map == null) {
				map = new HashMap<String, String>();
			}
			
			//添加票据信息
			try {
					String mOriUrl = url;
					// If getting the sub-token fails in any way, the exception is printed and url
					// keeps its value without the token.
					url = TokenUtil.getUrl(mOriUrl, mAppSessionManager.getSubToken(appAction.getAppKey(),"",""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			Map<String, String> tmpMap = null;
			if ((!StringUtils.isBlank(hasLoaction)) && "true".equals(hasLoaction)) {
				try {
					if (mListener != null) {
						mListener.onActionLocationStart();
					}
					tmpMap = mAppSessionManager.getApp()
							.getLastLocation();
					// When location is requested but unavailable, the request is abandoned only if
					// there is a listener to tell; with no listener it goes on without location
					// fields. The exception path below follows the same rule.
					if (mListener != null) {
						if (tmpMap == null) {
							mListener.onActionLocationFail(appAction);
							return;
						}
					}
				} catch (BaiduLocationUtil.BaiduLocationException e) {
					DebugUtil.d(e);
					if (mListener != null) {
						mListener.onActionLocationFail(appAction);
						return;
					}
				}
			}

			// Location entries are copied in before user details, so a user field with the same
			// key would replace a location value.
			if (tmpMap != null) {
				map.putAll(tmpMap);
				tmpMap.clear();
			}
			if ((!StringUtils.isBlank(hasUserInfo)) && "true".equals(hasUserInfo)) {
				Config config = mAppSessionManager.getApp().getConfig();
				if (config != null){
				String userPhone = config.getUserPhone(null);

				map.put("userPhone", userPhone);
				
				String userName = config.getUserName(null);
				map.put("userName", userName);
				
				String userEmail = config.getUserEmail(null);
				map.put("userEmail", userEmail);
				
				String userDepart = config.getUserDepart(null);
				map.put("userDepart", userDepart);
				
				String userSipId = config.getUserSipId(null);
				map.put("userSipId", userSipId);
				}
			}
			if ((!StringUtils.isBlank(hasAppKey)) && "true".equals(hasAppKey)) {
				map.put("appKey", appKey);
			}
			try {
				// The encoded map is appended after an "&"; an encoding failure is printed and the
				// request is sent without these fields.
				String w = HttpUtil.getData(map);
				url += ("&" + w);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				String callback = HttpUtil.getMsg(url);
				// A null reply counts as failure; any non-null reply, even an empty one, counts as
				// success and records the welcome flag before the success callback.
				if (callback == null) {
					if (mListener != null) {
						mListener.onActionFail(appAction);
					}
				} else {
					if(!StringUtils.isBlank(isWelcomeCallback) &&"true".equals(isWelcomeCallback)){
						mAppSessionManager.addAppWelcomeFlag(appKey,cacheCode);
					}
					if (mListener != null) {
						mListener.onActionSuccess(appAction);
					}
				}
			} catch (IOException e) {
				if (mListener != null) {
					mListener.onActionFail(appAction);
				}
				e.printStackTrace();
			}
			
		}
		
	}
	
	

	@Override
	public boolean filter(AppAction action) {
		// Accepts only non-null actions whose type is exactly "callbackurl".
		return (action != null && (!StringUtils.isBlank(action.getActionType()))) && action.getActionType().equals(AppAction.ActionType_callbackurl);
	}

}
