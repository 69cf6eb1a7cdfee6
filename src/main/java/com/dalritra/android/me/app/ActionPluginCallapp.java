/*
 * Turns a "callapp" action into a launch of another installed app, plus an Intent describing it.
 * exec copies the action's parameters into a fresh map and adds user details from the app's Config
 * and the appKey, depending on the hasUserInfo and hasAppKey flags. Only when the package equals
 * MeContants.pkg does it pass the map to startAppByPackage or startAppByActivity. Those methods
 * check that the package is installed and copy each entry into the launch Intent as a String
 * extra. Whatever happens with the launch, exec reports success to the listener and returns a new
 * Intent carrying the map as the "params" extra.
 */
package com.dalritra.android.me.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppActionController.AppActionListener;
import com.dalritra.android.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionPluginCallapp implements AppActionPlugin {

	private AppSessionManager mAppSessionManager = null;

	public ActionPluginCallapp(AppSessionManager appSessionManager) {
		super();
		mAppSessionManager = appSessionManager;
	}
	
	/**
	 * Asks the session manager for a sub-token for the given appKey, turning any exception into an
	 * AppActionException so callers see a single checked type.
	 */
	private String getSubToken(String appKey) throws AppActionException{
		String subtoken= "";
		try {
			subtoken = mAppSessionManager.getSubToken(appKey,"","");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppActionException("获取票据信息失败");
		}
		return subtoken;
	}

	@Override
	public Intent exec(AppAction action,
			AppActionListener listener) throws AppActionException {
		// Actions of other types fall through to return null without touching the listener; in
		// normal use filter keeps them from reaching this point.
		if (action.getActionType().equals(AppAction.ActionType_callapp)) {
			final AppActionListener mListener = listener;

			String pkg = action.getActionParam("package");
			if (!StringUtils.isBlank(pkg)) {
				String activity = action.getActionParam("activity");
				// A copy is built so the user and appKey entries are not added to the action's own
				// parameter map. Re-putting activity and package stores the values read through
				// getActionParam, which also matches lowercase keys, so "activity" may be null
				// here.
				Map<String, String> params = new HashMap<String, String>();
				params.putAll(action.getActionParamList());
				params.put("activity", activity);
				params.put("package", pkg);
				
				//hasUserInfo
				String hasUserInfo = action.getActionParam("hasUserInfo");
				//hasAppKey
				String hasAppKey = action.getActionParam("hasAppKey");
				if(!StringUtils.isBlank(hasUserInfo) &&"true".equals(hasUserInfo)){
					Config config = mAppSessionManager.getApp().getConfig();
					if (config != null){
						String userPhone = config.getUserPhone(null);
						params.put("userPhone", userPhone);
						
						String userName = config.getUserName(null);
						params.put("userName", userName);
						
						String userEmail = config.getUserEmail(null);
						params.put("userEmail", userEmail);
						
						String userDepart = config.getUserDepart(null);
						params.put("userDepart", userDepart);
						
						String userSipId = config.getUserSipId(null);
						params.put("userSipId", userSipId);
					}
				}
				// appKey is added when hasAppKey is absent or blank, or exactly "true"; any other
				// value, such as "false", leaves it out.
				if(StringUtils.isBlank(hasAppKey)){
					params.put("appKey", action.getAppKey());
				}
				if((!StringUtils.isBlank(hasAppKey)) &&"true".equals(hasAppKey)){
					params.put("appKey", action.getAppKey());
				}
					
				// The launch happens only for this one package; for any other package the params
				// are still returned in the Intent and the caller decides what to do with them.
				if (pkg.equals(MeContants.pkg)) {
					//直接启动对应应用
					if (StringUtils.isBlank(params.get("activity"))) {
						// 打开应用启动页面
						startAppByPackage(pkg, mAppSessionManager.getContext(),
								params);
					} else {
						// 打开应用指定页面
						startAppByActivity(pkg, params.get("activity"),
								mAppSessionManager.getContext(), params);
					}
				}

				// Success is reported whether or not a launch was attempted, and regardless of the
				// boolean the start methods return.
				if (mListener != null) {
					mListener.onActionSuccess(action);
				}
				Intent i = new Intent();
				// HashMap is Serializable, so the cast lets the whole map travel as one extra;
				// NEW_TASK lets the caller start it from a non-Activity context.
				i.putExtra("params",(Serializable) params);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return i;
			}
		}
		return null;
	}

	/**
	 * 通过完整activity名称 启动指定包名 和 activity的 应用
	 * 
	 * @param packageName
	 *            包名
	 * @param startActivityPath
	 *            activity名称
	 * @param params
	 *            启动数据
	 * @return 返回是否成功启动
	 */
	public static boolean startAppByActivity(String packageName,
			String startActivityPath, Context context,
			Map<String, String> params) {
		boolean ifStart = false;

		PackageManager packageManager = context.getPackageManager();

		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		PackageInfo pak;
		boolean isPresence = false;
		// Linear scan over every installed package that stops at the first match; with no match
		// nothing is started and false is returned.
		for (int i = 0; i < packageInfoList.size(); i++) {
			pak = packageInfoList.get(i);
			if (pak.applicationInfo.packageName.equals(packageName)) {
				isPresence = true;
				break;
			}
		}

		if (isPresence) {
			Intent intent = new Intent();
			// Android requires NEW_TASK when startActivity is called from a Context that is not an
			// Activity, such as the session manager's context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(packageName,
					startActivityPath));

			// resolveActivity returns null if the named activity is not in that package, so a
			// wrong class name yields false instead of reaching startActivity.
			if (packageManager.resolveActivity(intent, 0) != null) {
				addParamsToIntent(intent, params);
				context.startActivity(intent);
				ifStart = true;
			}
		}
		return ifStart;
	}

	/**
	 * Every map entry becomes a String extra under its own key; entries with null values are added
	 * as null extras, and an empty map leaves the Intent unchanged.
	 */
	private static void addParamsToIntent(Intent intent,
			Map<String, String> params) {
		Set<String> keySet = params.keySet();
		if (!keySet.isEmpty()) {
			// 迭代器
			Iterator<String> ite = keySet.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				String value = params.get(key);
				intent.putExtra(key, value);
			}
		}
	}

	/**
	 * 通过应用包名启动应用
	 * 
	 * @param packageName
	 *            包名
	 * @param params
	 *            启动数据
	 * @return 返回是否成功启动
	 */
	public static boolean startAppByPackage(String packageName,
			Context context, Map<String, String> params) {
		boolean ifStart = false;

		PackageManager packageManager = context.getPackageManager();

		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		PackageInfo pak;
		boolean isPresence = false;
		for (int i = 0; i < packageInfoList.size(); i++) {
			pak = packageInfoList.get(i);
			if (pak.applicationInfo.packageName.equals(packageName)) {
				isPresence = true;
				break;
			}
		}

		if (isPresence) {
			// getLaunchIntentForPackage returns null for a package with no launcher activity,
			// which also yields false.
			Intent intent = packageManager
					.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addParamsToIntent(intent, params);
				context.startActivity(intent);
				ifStart = true;
			}
		}
		return ifStart;
	}

	@Override
	public boolean filter(AppAction action) {
		// Matches only non-null actions whose type is exactly "callapp"; the comparison is
		// case-sensitive.
		return (action != null && (!StringUtils.isBlank(action.getActionType()))) && action.getActionType().equals(AppAction.ActionType_callapp);
	}

}
