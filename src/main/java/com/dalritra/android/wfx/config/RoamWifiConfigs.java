/*
 * Keeps the signed-in user's state in SharedPreferences: login flag, profile JSON, token, and the
 * reserved device number and SSID. A separate "userId" file holds the numeric id, and
 * getPreferences uses that id to name the per-user file. Every per-user getter and setter
 * therefore reads the id first, so setUserId must run before per-user values are written, or they
 * land in the file for id 0. The static isLogin and userModel mirror stored state in memory, and
 * initData and resetUserData rebuild userModel from the stored JSON and token. The app-close flag
 * and the wfx message live in their own global files, outside any user.
 */
package com.dalritra.android.wfx.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dalritra.android.util.Json;
import com.dalritra.android.wfx.domain.UserModel;

import java.io.File;

/**
 * 用户信息变量以及用户个人设置的变量
 * 
 */
public class RoamWifiConfigs {

	// broadcast Action
	public static final String ACTION_DEVICE_STATUS = "com.dalritra.roamwifi.roamservice";

	// 用户是否登陆
	public static boolean isLogin;

	// 头像img路径
	public static final String READ_HEADER = "http://img.imagehost.example/";

	/**
	 * Computed once when the class loads, as the external storage root plus "image" with a
	 * trailing separator, so callers can append a file name directly.
	 */
	public static final String XIAOMAN_URL = Environment
			.getExternalStorageDirectory() + File.separator + "image"
			+ File.separator;

	/**
	 * Shared across the process and created eagerly, so the rebuild in resetUserData only runs if
	 * some caller has set this to null.
	 */
	public static UserModel userModel = new UserModel();

	/**
	 * 内部数据存储
	 */
	public static SharedPreferences getPreferences(Context context) {
		// The file name is the id followed by "RoamWifi", e.g. id 42 gives "42RoamWifi"; with no
		// id stored, every user shares "0RoamWifi".
		String userId = getUserId(context);
		SharedPreferences sp = context.getSharedPreferences(userId
				+ "RoamWifi", Context.MODE_PRIVATE);
		return sp;

	}

	/**
	 * 储存登陆用户的信息json
	 * 
	 * @param context
	 * @param jsonString
	 */
	public static void setUserInfoJson(Context context, String jsonString) {
		// The key is the user id itself, inside a file that is also named by that id, so changing
		// the id switches both the file and the key.
		getPreferences(context).edit()
				.putString(getUserId(context), jsonString).commit();
	}

	/**
	 * 获取登陆用户json字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserInforJson(Context context) {
		// Returns null when no profile has been stored for the current id.
		return getPreferences(context).getString(getUserId(context), null);
	}

	/**
	 * 设置用户的登陆状态
	 * 
	 * @param c
	 *            Context
	 * @param Login
	 *            boolean
	 */
	public static void setIsLogin(Context c, boolean Login) {
		// The static field is set first, so the in-memory flag matches even if later reads skip
		// getIsLogin.
		isLogin = Login;
		getPreferences(c).edit()
				.putBoolean("isLogin", isLogin).commit();
	}

	public static boolean getIsLogin(Context c) {
		// Reading also overwrites the static isLogin, so this getter has a side effect that
		// getSettingConfigs relies on.
		isLogin = getPreferences(c)
				.getBoolean("isLogin", false);
		return isLogin;
	}

	/**
	 * 清空数据
	 * 
	 * @param c
	 */
	public static void clearUserAccount(Context c) {
		// The order matters: the per-user file must be cleared while the id still points at it.
		// Clearing the "userId" file first would redirect getPreferences to "0RoamWifi" and leave
		// the old user's data in place. After this call the id reads as 0.
		setIsLogin(c, false);
		getPreferences(c).edit().clear().commit();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().clear()
				.commit();
	}

	/**
	 * 设置预约过的设备号
	 * 
	 * @param deviceNum
	 */
	public static void setYuYueDeviceNum(Context c, String deviceNum) {
		getPreferences(c).edit()
				.putString("deviceNum", deviceNum).commit();
	}

	/**
	 * 获取预约过设备号
	 * 
	 * @param c
	 * @return
	 */
	public static String getYuYueDeviceNum(Context c) {
		// Missing values read as null here, but getYuYueSSid returns "" instead, so callers must
		// check each one differently.
		return getPreferences(c).getString("deviceNum", null);
	}

	/**
	 * 设置预约过的设备ssid
	 * 
	 * @param c
	 * @param ssid
	 */
	public static void setYuYueSSid(Context c, String ssid) {
		getPreferences(c).edit().putString("yuyueSSid", ssid)
				.commit();
	}

	/**
	 * 获取预约过设备SSid号
	 * 
	 * @param c
	 * @return
	 */
	public static String getYuYueSSid(Context c) {
		return getPreferences(c).getString("yuyueSSid", "");
	}

	/**
	 * 储存Token
	 * 
	 * @param c
	 * @param token
	 */
	public static void setUserToken(Context c, String token) {
		getPreferences(c).edit().putString("token", token)
				.commit();
	}

	/**
	 * 得到Token
	 * 
	 * @param c
	 * @return
	 */
	public static String getUserToken(Context c) {

		return getPreferences(c).getString("token", null);
	}

	/**
	 * Stored outside the per-user files, so it survives per-user clears and is removed only by
	 * clearUserAccount.
	 */
	public static void setUserId(Context context, int userId) {
		context.getSharedPreferences("userId",
				Context.MODE_PRIVATE).edit()
				.putInt("userId", userId).commit();
	}

	public static String getUserId(Context c) {
		// Defaults to 0 when no id was ever stored, which maps to the shared "0RoamWifi" file.
		int id = c
				.getSharedPreferences("userId",
						Context.MODE_PRIVATE).getInt("userId",
						0);
		return String.valueOf(id);
	}

	// 记录应用是否已关闭
	public static void setAppIsClose(Context c, boolean isAppClose) {
		// Global flag, not tied to the current user id.
		c.getSharedPreferences("isAppClose",
				Context.MODE_PRIVATE).edit()
				.putBoolean("isAppClose", isAppClose).commit();
	}

	public static boolean getAppIsClose(Context c) {
		return c.getSharedPreferences("isAppClose",
				Context.MODE_PRIVATE).getBoolean("isAppClose",
				false);
	}

	public static void setWFX(Context context, String wfx_message) {
		context.getSharedPreferences("wfx_message",
				Context.MODE_PRIVATE).edit()
				.putString("wfx_message", wfx_message).commit();
	}

	public static String getWFX(Context context) {
		return context.getSharedPreferences("wfx_message",
				Context.MODE_PRIVATE).getString("wfx_message",
				"");
	}

	/**
	 * 从SharedPreferences获取用户配置
	 */

	public static void getSettingConfigs(Context c) {
		// Its only effect is refreshing the static isLogin from storage.
		getIsLogin(c);
	}

	/**
	 * 已登录时从存储中初始化用户数据
	 */
	public static void initData(Context c) {
		// Updates the existing userModel in place and does nothing when logged out.
		if (getIsLogin(c)) {
			userModel.setParams(new Json(getUserInforJson(c)));
			userModel.setToken(getUserToken(c));
		}
	}

	/**
	 * 已登录且userModel为空时重新初始化用户数据
	 * 
	 * @param c
	 */
	public static void resetUserData(Context c) {

		// Rebuilds only when logged in and userModel is null; an existing model is left untouched.
		if (getIsLogin(c) && userModel == null) {
			userModel = new UserModel();
			userModel.setParams(new Json(getUserInforJson(c)));
			userModel.setToken(getUserToken(c));
		}
	}

	/**
	 * 获取头像路径
	 * 
	 * @return
	 */
	public static String getHeaderPath() {
		// The last character of the id picks a subfolder, e.g. userId 1234 gives READ_HEADER +
		// "wifiImage/4/1234.jpg".
		String userId = String.valueOf(userModel.getUserId());
		String id = String.valueOf(userId.charAt(userId.length() - 1));
		String path = READ_HEADER + "wifiImage/" + id + "/" + userId + ".jpg";
		return path;
	}

}
