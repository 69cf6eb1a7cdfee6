/*
 * Turns system package broadcasts into AppPackage notifications. startListen registers a single
 * receiver instance for the package actions, scheme "package" and the highest priority, replacing
 * any earlier instance. onReceive matches the action, strips the scheme from the data URI and
 * calls the matching AppPackage notify method. stopListen unregisters that instance and clears it,
 * so listening can be started again later.
 */
package com.dalritra.android.me.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalritra.android.UltraBroadcastReceiver;
import com.dalritra.android.debug.DebugUtil;

/**
 * 此广播监听应用安装 卸载 改变 替换 自动分发给事件分类完成
 */
public class AppPackageBroadcast extends UltraBroadcastReceiver {
	/**
	 * The one registered receiver, or null when not listening.
	 */
	private static AppPackageBroadcast broadcat;
	private static String TAG = "AppPackageBroadcast";
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被添加");
			// Drops the 8-character "package:" prefix, so "package:com.example.app" becomes
			// "com.example.app".
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageAdded(packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被删除");
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageRemoved(packageName);
		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被改变");
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageChanged(packageName);

		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被替换");
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageReplaced(packageName);
		} else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被重启");
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageRestart(packageName);
		} else if ("android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())) {
			DebugUtil.d(TAG + " 有应用被安装");
			String packageName = intent.getDataString().substring(8);
			AppPackage.notifyPackageInstall(packageName);
		}

	}

	public final static void startListen(Context context) {
		// Unregisters any previous instance first, so repeated calls leave only one receiver
		// registered.
		if (broadcat != null)
			stopListen(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		// Package broadcasts carry a package: data URI, and a filter without this scheme would not
		// match them.
		filter.addDataScheme("package");// 一定要添加这个，不然接收不到应用的安装，卸载等广播
		filter.setPriority(Integer.MAX_VALUE);
		broadcat = new AppPackageBroadcast();
		context.registerReceiver(broadcat, filter);
	}

	public final static void stopListen(Context context) {
		// Does nothing when not listening, so calling it twice is harmless.
		if (broadcat != null) {
			context.unregisterReceiver(broadcat);
			broadcat = null;
		}
	}

}
