/*
 * An abstract app session built on Receivable. It defines the app type strings a session can
 * report, and it treats two sessions as equal when their getAppKey values match. Subclasses supply
 * the type, key, icon, the home-action check, state loading and the server, tab and welcome
 * actions.
 */
package com.dalritra.android.me.app;

import android.graphics.drawable.Drawable;

import com.dalritra.android.me.im.Receivable;

/**
 * 这是应用会话
 */
public abstract class AppSession extends Receivable {
	public static final String KEY_appType_schedule="schedule";//日程应用
	public static final String KEY_appType_common="common";//普通应用
	public static final String KEY_appType_lightApp="lightApp";//轻应用
	public static final String KEY_appType_work="work";//工作应用
	public static final String KEY_appType_callapp="callapp";//呼叫应用
	public static final String KEY_appType_nativeApp="nativeApp";//本地应用
	public static final String KEY_appType_nativeAppWithMsg="nativeAppWithMsg";//本地应用
	/**
	 * Only the app key is compared. Two sessions of different subclasses or types with key "mail"
	 * are equal, and any object that is not an AppSession is not.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof AppSession){
			AppSession s = (AppSession)o;
			if(this.getAppKey().equals(s.getAppKey()))
				return true;
		}
		return false;
	}
	public abstract	String getAppType();
	
	public abstract String getAppKey();
	/**
	 * 第一次启动的时候
	 */
	public abstract boolean hasHomeAction();
	/**
	 * 读取上次启动的时候
	 */
	@Override
	public abstract void loadLastState();
	public abstract Drawable getIcon();
	/**
	 * 服务器返回 tabButton，直接匹配key
	 */
	public abstract AppAction getServerAction();
	
	/**
	 * 应用的Tab按钮触发
	 */
	public abstract AppAction getAppAction();
	/**
	 * 获取应用的欢迎Action
	 */
	public abstract AppAction getWelcomeAction();
	
}
