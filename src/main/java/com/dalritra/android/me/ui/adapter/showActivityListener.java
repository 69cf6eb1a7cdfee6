package com.dalritra.android.me.ui.adapter;

/**
 * 
 * 类说明：用于界面之间的跳转；
 */
public interface showActivityListener {
	
	/**
	 * 加载主界面
	 */
	public void showMainActivity();
	/**
	 * 回到登录界面
	 */
	public void showLoginActivity();

}
