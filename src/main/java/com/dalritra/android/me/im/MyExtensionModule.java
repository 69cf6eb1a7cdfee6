package com.dalritra.android.me.im;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 应用自己的会话输入栏扩展，替换融云默认的扩展模块注册。
 * 目前沿用默认模块提供的全部功能。
 */
public class MyExtensionModule extends DefaultExtensionModule {
}
