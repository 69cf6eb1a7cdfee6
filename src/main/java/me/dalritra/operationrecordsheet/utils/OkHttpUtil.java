/*
 * Sends POST requests asynchronously through one shared OkHttpClient, either as a form or as a
 * JSON body, and reports each result to an HttpCallbackListener. Both public methods only build a
 * RequestBody and pass it to post. post builds the request, enqueues it, and maps network
 * failures, non-2xx codes and body read errors to onError, and a successful body to onFinish. A
 * null listener is allowed; the result is then dropped.
 */
package me.dalritra.operationrecordsheet.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步 POST 请求。回调在 okhttp 的工作线程上执行（不是主线程），
 * 调用方需要自己切回主线程更新界面。每个请求只回调一次：
 * 成功（2xx）时 onFinish 收到响应体文本；网络异常或非 2xx 状态码时 onError。
 */
public class OkHttpUtil {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client lets all requests share one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 以表单（application/x-www-form-urlencoded）提交 params。值为 null 的参数不提交。
     */
    public static void sendHttpRequestForPost(String address, Map<String, String> params,
                                              HttpCallbackListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        post(address, builder.build(), listener);
    }

    /**
     * 以 JSON 对象（application/json）提交 params，值可以是字符串、数组或 JSON 对象。
     */
    public static void sendHttpRequestForPost1(String address, Map<String, Object> params,
                                               HttpCallbackListener listener) {
        // fastjson serialises nested lists and maps into JSON arrays and objects.
        String json = JSON.toJSONString(params);
        post(address, RequestBody.create(JSON_TYPE, json), listener);
    }

    private static void post(String address, RequestBody body, final HttpCallbackListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed address; in that
            // case onError runs right away on the calling thread.
            request = new Request.Builder().url(address).post(body).build();
        } catch (IllegalArgumentException e) {
            // 地址不是合法的 http/https URL
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here sends non-2xx responses down the same onError path as read
                        // failures.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    ResponseBody responseBody = response.body();
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including errors.
                    response.close();
                }
                // onFinish runs after the try block, so an exception thrown by the listener is not
                // turned into an onError call.
                if (listener != null) {
                    listener.onFinish(text);
                }
            }
        });
    }
}
