/*
 * Sends form POST or query-string GET requests with OkHttp and reports results to a
 * NetWorkTaskListener. URL, parameters, headers and the signing flag are copied from the listener
 * when it is set. Each of post, get and getMore builds its parameter map through getParams, which
 * can add a signature, attaches the headers and a fixed User-Agent, and enqueues the call. A flag
 * allows one request in flight per task, and both OkHttp callbacks clear it. Results arrive on an
 * OkHttp worker thread, not the calling thread.
 */
package com.dalritra.android.asyncTask;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalritra.android.util.MD5;

import dalrevo.tools.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkTask extends BaseNetWorkTask {
    private Context c;
    private final OkHttpClient mClient;
    /**
     * Set before a request is enqueued and cleared in onFailure or onResponse, so a task runs at
     * most one request at a time.
     */
    private boolean isHaveRequest;
    /**
     * Either "get" or "getMore", set by those methods; post leaves it untouched, so a POST reports
     * whatever the last GET set, or null if none ran.
     */
    private String mLoadTag;
    private String mRequestTag;
    /**
     * Snapshots taken from the listener; later changes to what the listener returns are seen only
     * after setOnNetWorkTaskListener is called again. With signing on, getParams adds the header
     * entries into these maps themselves.
     */
    HashMap<String, String> mLoadParams;
    HashMap<String, String> mLoadMoreParams;
    String mUrl;
    HashMap<String, String> mheaders;
    private boolean isSig;

    private String mNetWorkInvalidHint = "未检测到网络连接， 请检查您的网络设置！";
    /**
     * Built once from Build values when the class loads; every request replaces any User-Agent
     * header with it.
     */
    private static final String USER_AGENT = "UltraME ( mobile : " + Build.MODEL
            + ",android SDK : " + Build.VERSION.SDK + ",android version : "
            + Build.VERSION.RELEASE + ")";


    /**
     * Only the connect timeout is set, 20000 ms or 20 seconds; no listener is attached, so
     * setOnNetWorkTaskListener must be called before any request.
     */
    public NetWorkTask(Context c) {
        this.c = c;
        mClient = new OkHttpClient().newBuilder()
                //设置超时
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }

    public NetWorkTask(Context c, NetWorkTaskListener listener) {
        this.c = c;
        mClient = new OkHttpClient().newBuilder()
                //设置超时
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        this.mNetWorkTaskListener = listener;
        if (listener != null) {
            mLoadParams = listener.getLoadParams();
            mLoadMoreParams = listener.getLoadMoreParms();
            mUrl = listener.getUrl();
            mheaders = listener.getHeaders();
            isSig = listener.isSig();
        }
    }

    /**
     * requestTag is passed unchanged to loadSuccess so the listener can tell its requests apart;
     * the other constructors leave it null.
     */
    public NetWorkTask(Context c, String requestTag, NetWorkTaskListener listener) {
        this.c = c;
        this.mClient = new OkHttpClient().newBuilder()
                //设置超时
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        mNetWorkTaskListener = listener;
        mRequestTag = requestTag;
        if (listener != null) {
            mLoadParams = listener.getLoadParams();
            mLoadMoreParams = listener.getLoadMoreParms();
            mUrl = listener.getUrl();
            mheaders = listener.getHeaders();
            isSig = listener.isSig();
        }
    }

    /**
     * Besides storing the listener, re-reads its URL, parameters, headers and signing flag; a null
     * listener is stored but the earlier snapshots stay.
     */
    @Override
    public void setOnNetWorkTaskListener(NetWorkTaskListener listener) {
        super.setOnNetWorkTaskListener(listener);
        if (listener != null) {
            mLoadParams = listener.getLoadParams();
            mLoadMoreParams = listener.getLoadMoreParms();
            mUrl = listener.getUrl();
            mheaders = listener.getHeaders();
            isSig = listener.isSig();
        }
    }

    /**
     * Sends the load parameters as an application/x-www-form-urlencoded POST body.
     */
    public void post() {
        // Without a network, the failure callback fires directly on the calling thread, and no
        // request is made or marked in flight.
        if (!Tools.is_net_on(c)) {
            mNetWorkTaskListener.loadFaild(mNetWorkInvalidHint);
            return;
        }
        // A second call while a request is pending is dropped without any callback.
        if (isHaveRequest) {
            return;
        } else {
            isHaveRequest = true;
        }
        if (mNetWorkTaskListener != null) {
            mNetWorkTaskListener.showLoadingDialog();
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        HashMap<String, String> params = getParams(mLoadParams);
        for (Map.Entry<String, String> maps : params.entrySet()) {
            formBuilder.add(maps.getKey(), maps.getValue());
        }
        //新建一个请求体, 保存post请求的键值对
        RequestBody formBody = formBuilder.build();
        //创建一个Request
        Request.Builder requestBuilder = new Request.Builder();
        if (mheaders != null && mheaders.size() > 0) {
            for (Map.Entry<String, String> maps : mheaders.entrySet()) {
                requestBuilder.addHeader(maps.getKey(), maps.getValue());
            }
        }
        // removeHeader strips any User-Agent supplied through the listener's headers before the
        // fixed one is added, so exactly one User-Agent is sent.
        Request request = requestBuilder.url(mUrl).removeHeader("User-Agent").addHeader("User-Agent", USER_AGENT).post(formBody).build();

        //调用这个Request创建一个Call
        Call call = mClient.newCall(request);
        //Call类是用来执行请求的。enqueue(Callback)执行异步请求。
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isHaveRequest = false;
                if (mNetWorkTaskListener != null) {
                    mNetWorkTaskListener.disMissLoadingDialog();
                }
                if (mNetWorkTaskListener != null) {
                    //这个方法是运行在跟线程不同的线程的
                    mNetWorkTaskListener.loadFaild(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isHaveRequest = false;
                if (mNetWorkTaskListener != null) {
                    mNetWorkTaskListener.disMissLoadingDialog();
                }
                if (mNetWorkTaskListener != null) {
                    // OkHttp calls onResponse for any HTTP status, so error statuses also reach
                    // loadSuccess; the body is read fully as a string and re-encoded to bytes with
                    // the platform default charset.
                    mNetWorkTaskListener.loadSuccess(response.body().string().getBytes(), mLoadTag,mRequestTag);
                }
            }
        });
    }

    /**
     * Appends the load parameters to the URL as a query string and sends a GET, tagged "get".
     */
    public void get() {
        mLoadTag = "get";
        if (!Tools.is_net_on(c)) {
            mNetWorkTaskListener.loadFaild(mNetWorkInvalidHint);
            return;
        } else {
            showNetWorkStatusHint();
        }
        if (isHaveRequest) {
            return;
        } else {
            isHaveRequest = true;
        }
        if (mNetWorkTaskListener != null) {
            mNetWorkTaskListener.showLoadingDialog();
        }
        URL url = null;
        try {
            HashMap<String, String> params = getParams(mLoadParams);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mUrl).append("?");
            // With no parameters the trailing "?" stays, so a URL ending in "/list" is requested
            // as "/list?".
            if (params == null || params.size() == 0) {
            } else {
                // Values are URL-encoded in UTF-8 but keys are not; entries follow HashMap order
                // and the last "&" is then deleted, so {id=5, q=a b} gives "?id=5&q=a+b", in
                // either order.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    stringBuilder.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    stringBuilder.append("&");
                }
                // 删除最后一个
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            url = new URL(stringBuilder.toString());

            Request.Builder requestBuilder = new Request.Builder();
            if (mheaders != null && mheaders.size() > 0) {
                for (Map.Entry<String, String> maps : mheaders.entrySet()) {
                    requestBuilder.addHeader(maps.getKey(), maps.getValue());
                }
            }

            Request request = requestBuilder.get().url(url).removeHeader("User-Agent").addHeader("User-Agent", USER_AGENT).build();
            Call call = mClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isHaveRequest = false;
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.disMissLoadingDialog();
                    }
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.loadFaild(e.toString());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isHaveRequest = false;
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.disMissLoadingDialog();
                    }
                    if (mNetWorkTaskListener != null) {
                        try {
                            // Unlike post and getMore, an IOException while reading the body is
                            // caught here and printed rather than thrown out of onResponse.
                            mNetWorkTaskListener.loadSuccess(response.body().string().getBytes(), mLoadTag,mRequestTag);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like get but uses the load-more parameters and the tag "getMore", and shows no network
     * toast.
     */
    public void getMore() {
        mLoadTag = "getMore";
        if (!Tools.is_net_on(c)) {
            mNetWorkTaskListener.loadFaild(mNetWorkInvalidHint);
            return;
        }
        if (isHaveRequest) {
            return;
        } else {
            isHaveRequest = true;
        }
        if (mNetWorkTaskListener != null) {
            mNetWorkTaskListener.showLoadingDialog();
        }
        try {
            HashMap<String, String> params = getParams(mLoadMoreParams);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mUrl).append("?");
            if (params == null || params.size() == 0) {
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    stringBuilder.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    stringBuilder.append("&");
                }
                // 删除最后一个
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            URL url = new URL(stringBuilder.toString());
            Request.Builder requestBuilder = new Request.Builder();

            if (mheaders != null && mheaders.size() > 0) {
                for (Map.Entry<String, String> maps : mheaders.entrySet()) {
                    requestBuilder.addHeader(maps.getKey(), maps.getValue());
                }
            }
            Request request = requestBuilder.get().url(url).removeHeader("User-Agent").addHeader("User-Agent", USER_AGENT).build();
            Call call = mClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isHaveRequest = false;
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.disMissLoadingDialog();
                    }
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.loadFaild(e.toString());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isHaveRequest = false;
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.disMissLoadingDialog();
                    }
                    if (mNetWorkTaskListener != null) {
                        mNetWorkTaskListener.loadSuccess(response.body().string().getBytes(), mLoadTag,mRequestTag);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置未检测到网络的提示语
     *
     * @param hint
     */
    public void setNetWorkInvalidHint(String hint) {
        // Null or empty hints are ignored, keeping the previous text.
        if (!TextUtils.isEmpty(hint)) {
            mNetWorkInvalidHint = hint;
        }
    }

    /**
     * Copies every header entry into params, overwriting parameters with the same key, so header
     * values count toward the signature and are also sent as parameters.
     */
    private void addHeaderSig(HashMap<String, String> header, HashMap<String, String> params) {
        if (params != null && header != null && header.size() > 0) {
            for (Map.Entry<String, String> headers : header.entrySet()) {
                params.put(headers.getKey(), headers.getValue());
            }
        }
    }

    /**
     * Returns a fresh map holding the given parameters, plus, when signing, the header entries and
     * a "sig" entry computed over them; a null map, or an empty one with no headers to merge,
     * yields an empty result with no signature.
     */
    private HashMap getParams(HashMap<String, String> map) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (isSig) {
            addHeaderSig(mheaders, map);
        }
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> maps : map.entrySet()) {
                params.put(maps.getKey(), maps.getValue());
            }
            if (isSig) {
                // The signature is computed before "sig" is added, so it covers only the
                // parameters and the merged headers.
                String sig = getSign(map);
                params.put("sig", sig);
            }
        }
        return params;
    }


    /**
     * Joins each entry as key=value, sorts these strings lexicographically, concatenates them with
     * no separator, appends the fixed string, URL-encodes in UTF-8 and upper-cases the result of
     * MD5.getPollMD5. For example, {page=2, id=7} becomes "id=7page=2" plus that string before
     * encoding. Any exception is printed and leaves the result null.
     */
    private String getSign(Map<String, String> map) {
        List<String> list = new ArrayList<String>();
        String sig = null;
        try {
            Iterator<String> ite = map.keySet().iterator();
            while (ite.hasNext()) {
                StringBuffer buffer = new StringBuffer();
                String key = ite.next();
                Object value = map.get(key);
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);

                list.add(buffer.toString());
            }
            //字典排序
            Collections.sort(list);
            StringBuffer bf = new StringBuffer();
            for (String param : list) {
                bf.append(param);
            }
            bf.append("YOUR_SIGN_SALT");
            //把拼接成的字符串做转义
            String encode = URLEncoder.encode(bf.toString(), "UTF-8");
            //MD5加密+转大写
            sig = MD5.getPollMD5(encode).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sig;
    }

    /**
     * Shows a long toast with the no-network hint when the network is off; Toast needs a thread
     * with a Looper, so call this from the main thread.
     */
    void showNetWorkStatusHint() {
        if (!Tools.is_net_on(c)) {
            Toast.makeText(c, mNetWorkInvalidHint, Toast.LENGTH_LONG).show();
        }
    }
}
