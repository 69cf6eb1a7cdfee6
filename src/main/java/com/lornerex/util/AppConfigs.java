/*
 * Holds app-wide settings: static flags and URL parts that any class can read or overwrite at
 * runtime, plus instance helpers that read and write values in the private "setup" and "appstore"
 * SharedPreferences files.
 */
package com.lornerex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfigs {
	public static final int DB_VERSION = 1;
	public static boolean isDelete = false;
	public static boolean isRefreshData = false;
	public static boolean isProvinceUser=false;
	public static boolean isAddDownLoadThreadManger = false;
	public static String URL_PORT = "/ultramobile/";
	public static String URL_PATH = "";
	public static String LOGIN_ACCOUNT = "";
	public static final String URL_NEW_APP = "/ultramobile/mobile/call.action?serviceCode=V002";
	public static final String[] URL_HOST_NAME_DEFAULTS = { "默认外网地址", "默认内网地址", "公司公网地址" };

	public String getDeptId(Context mContext) {
		// Returns "0" when no deptId has been saved yet.
		return mContext.getSharedPreferences("setup", Context.MODE_PRIVATE).getString("deptId", "0");
	}
	
	public void setProvinceSX(Context mContext,String provinceCode){
		SharedPreferences p=mContext.getSharedPreferences("appstore", Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, and its boolean result is dropped.
		p.edit().putString("provinceCode", provinceCode).commit();
	}
	
	public String getProvinceSX(Context mContext){
		// Reads back what setProvinceSX stored, or "0" if nothing was saved.
		return mContext.getSharedPreferences("appstore", Context.MODE_PRIVATE).getString("provinceCode", "0");
	}
}
