/*
 * Callback pair for an asynchronous HTTP request: one receives the response text, the other the
 * exception that ended it.
 */
package me.dalritra.operationrecordsheet.utils;

public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
