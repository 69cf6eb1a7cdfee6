/*
 * Forms the base of each native method a web page can call. A subclass implements exec, and one
 * that must wait for another screen registers through addNewCallback. The shared JsMethodManager
 * gives the request code and later routes the result to handleCallback.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;

/**
 * 网页可调用的一个本地方法：exec 执行；要等其他界面结果的方法用 addNewCallback 取得请求码，
 * 结果回来时由 handleCallback 变成交给网页的值（抛 JsExctption 表示失败）。
 */
public abstract class JsMethod {
	private final JsMethodManager manager;
	private String methodName;
	private boolean hasCallback;

	public JsMethod(JsMethodManager manager) {
		this.manager = manager;
	}

	public abstract void exec(String callbackId, String params) throws JsExctption;

	/**
	 * By default there is nothing to return; subclasses override this to turn the activity result
	 * into the value for the page.
	 */
	public Object handleCallback(int resultCode, Intent data) throws JsExctption {
		return null;
	}

	/**
	 * Registers this method and its callbackId with the manager and returns the request code the
	 * manager assigned.
	 */
	protected int addNewCallback(String callbackId) {
		return manager.addCallback(this, callbackId);
	}

	public JsMethodManager getManager() {
		return manager;
	}

	public ActivityBrowser getActivity() {
		return manager.getActivity();
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public boolean isHasCallback() {
		return hasCallback;
	}

	public void setHasCallback(boolean hasCallback) {
		this.hasCallback = hasCallback;
	}
}
