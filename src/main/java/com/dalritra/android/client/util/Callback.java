/*
 * Receives the outcome and progress of an asynchronous operation.
 */
package com.dalritra.android.client.util;

/**
 * 异步操作回调
 */
public interface Callback {
	void success(String... result);
	void fail(String... error);
	void hideProgress();
	void showProgress();
	void upload(String pushMansge);
}
