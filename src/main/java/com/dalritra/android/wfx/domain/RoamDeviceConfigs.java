/*
 * Process-wide static flags for the device connection and the speed mode.
 */
package com.dalritra.android.wfx.domain;

public class RoamDeviceConfigs {
	/**
	 * 当前手机是否连接上roamWifi设备
	 */
	public static boolean isRoamWiFi = false;
	/**
	 * 当前是否正在连接roamWifi设备
	 */
	public static boolean isRoamWiFiConn = false;
	/**
	 * 是否为限速模式
	 */
	public static boolean isLimitSpeedMode = false;
	/**
	 * 是否弹出roam提示
	 */
	public static boolean isShowRoamToast = true;

	/**
	 * Clears the three connection and mode flags but leaves isShowRoamToast as it was.
	 */
	public static void reSetConfigs() {
		isRoamWiFi = false;
		isRoamWiFiConn = false;
		isLimitSpeedMode = false;
	}
}
