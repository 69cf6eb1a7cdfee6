/*
 * Turns a "newweb" action into an Intent that carries a web URL plus display options for whatever
 * screen the caller starts with it. exec resolves a relative url against the session's server
 * base, as the callback plugin does. It encodes optional user details and appKey into the URL
 * through TokenUtil.getUrl2 and sets the result as the Intent data. It then copies title, style,
 * shareable and appKey into extras; the Intent names no target component, so the caller supplies
 * it.
 */
package com.dalritra.android.me.app;

import android.content.Intent;
import android.net.Uri;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.app.AppActionController.AppActionListener;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ActionPluginNewweb implements AppActionPlugin {

	private AppSessionManager mAppSessionManager = null;

	public ActionPluginNewweb(AppSessionManager appSessionManager) {
		super();
		mAppSessionManager = appSessionManager;
	}

	@Override
	public Intent exec(AppAction action,
			AppActionListener listener) throws AppActionException {
		// Created before the type check, so an action of another type gets back this empty Intent
		// rather than null.
		Intent intent = new Intent();
		if (action.getActionType().equals(AppAction.ActionType_newweb)) {
			final AppActionListener mListener = listener;
			String url = action.getActionParam("url");
			
			// A blank url reports failure and returns null, so callers must handle both null and
			// an empty Intent.
			if (StringUtils.isBlank(url)) {
				if (mListener != null) {
					mListener.onActionFail(action);
				}
				return null;
			}else{
				//hasUserInfo
				String hasUserInfo = action.getActionParam("hasUserInfo");
				//hasAppKey
				String hasAppKey = action.getActionParam("hasAppKey");
				//serverBase
				String serverBase = action.getActionParam("serverBase");
				// serverBase names a parameter of the session's server action and falls back to
				// defaultServer; it prefixes only a url that does not already start with "http".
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
				
				Map<String, String> map = new HashMap<String, String>();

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
					map.put("appKey", action.getAppKey());
				}
				// The encoded fields are merged into the url only when encoding produced non-blank
				// text; no sub-token is added in this plugin, unlike the callback one.
				try {
					String w = HttpUtil.getData(map);
					if(!StringUtils.isBlank(w)){
						url = TokenUtil.getUrl2(url, w);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				DebugUtil.d("ActionPluginNewweb exec url:" + url);
				
				Uri content_url = Uri.parse(url);

				intent.setData(content_url);
				
				//title 值
				String title = action.getActionParam("title");
				if(!StringUtils.isBlank(title)){
					intent.putExtra("title", title);
				}
				//titleStyle值
				String titleStyle = action.getActionParam("titleStyle");
				if(!StringUtils.isBlank(titleStyle)){
					intent.putExtra("titleStyle", titleStyle);
				}
				//bottomStyle值
				String bottomStyle = action.getActionParam("bottomStyle");
				if(!StringUtils.isBlank(bottomStyle)){
					intent.putExtra("bottomStyle", bottomStyle);
				}
				//shareable值
				String shareable = action.getActionParam("shareable");
				// shareable is passed as a boolean: "true" gives true, any other non-blank value
				// gives false, and when it is absent no extra is set at all.
				if(!StringUtils.isBlank(shareable)){
					if("true".equals(shareable)){
						intent.putExtra("shareable", true);
					}else{
						intent.putExtra("shareable", false);
					}
				}
				//传送appKey
				intent.putExtra("appKey", action.getAppKey());
				
				if (mListener != null) {
					mListener.onActionSuccess(action);
				}
				return intent;
			}

		}
		return intent;
	}

	@Override
	public boolean filter(AppAction action) {
		return (action != null && (!StringUtils.isBlank(action.getActionType()))) && action.getActionType().equals(AppAction.ActionType_newweb);
	}

}
