package com.dalritra.android.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for a host that owns a SlidingMenu, with one view behind the content and a secondary
 * menu.
 */
public interface SlidingActivityBase {
	/**
	 * 设置二级菜单的布局
	 *
	 * @param id R.layout.***
	 */
	public void setBehindContentView(int id);

	/**
	 * 设置二级菜单的View
	 *
	 * @param v 
	 */
	public void setBehindContentView(View v);

	/**
	 * 设置二级菜单的布局属性
	 * @param v 
	 * @param params 布局属性类
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	/**
	 * @return The SlidingMenu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * 切换一级菜单
	 */
	public void toggle();

	/**
	 * 显示一级菜单
	 */
	public void showContent();

	/**
	 * 显示二级菜单
	 */
	public void showMenu();

	/**
	 * 显示二级菜单
	 */
	public void showSecondaryMenu();

	/**
	 *
	 * @param b true 可用; false 不可用
	 */
	public void setSlidingActionBarEnabled(boolean b);

}
