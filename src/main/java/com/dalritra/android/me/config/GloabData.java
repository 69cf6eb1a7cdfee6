package com.dalritra.android.me.config;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;

/**
 * Holds global configuration that is applied by overwriting static fields.
 */
public class GloabData {
	/**
	 * 设置服务器域名及其他全局配置
	 * @param app
	 */
	public static void changeSet(UltraMeApplication app) {
		// Each call overwrites these static MeContants fields, so any values set before it are
		// replaced. The app argument is not read.
		MeContants.meServerIp = "app.meportal.example";
		MeContants.exportUpdate_dialog = true;
		MeContants.NEED_LOGIN_PASM = true;
		MeContants.Logined_With_AddressBook = false;
		// APP主题模式，0：默认，1：电信
		MeContants.DEF_MODE = 1;
		// 是否显示版权信息
		MeContants.SHOW_COPYRIGHT = true;
		// 模式是否可切换
		MeContants.MODE_CHANGEABLE = true;
		//是否需要通讯录部门权限，true=开启
		MeContants.NEED_Depart_Book_permission = false;
		MeContants.CIRCLE_URL = "http://www.meportal.example:55001/circle";
	}
}
