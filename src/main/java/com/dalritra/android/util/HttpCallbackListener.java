/*
 * Callback pair for an HTTP request: onFinish receives the response text and onError the failure.
 */
package com.dalritra.android.util;

public interface HttpCallbackListener {
	void onFinish(String response);

	void onError(Exception e);
}
