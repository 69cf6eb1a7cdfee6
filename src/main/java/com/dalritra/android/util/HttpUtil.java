/*
 * Sends blocking HTTP requests through one shared, lazily built OkHttpClient and returns response
 * bodies as strings. Each request method builds its request with newBuilder, which checks the URL
 * and adds the User-Agent and, when the server flag is set, the client headers. It then hands the
 * request to execute, which returns null for any non-2xx status and closes the response on every
 * path. Form bodies come either as prebuilt strings from getData or getDataWithoutEncoder, or as
 * maps that post can sign with getSign. upload sends a multipart body with a file part, and
 * sendHttpRequestForGet runs getMsg on a new thread and reports through a listener.
 */
package com.dalritra.android.util;

import android.os.Build;
import android.util.Log;

import com.dalritra.android.me.MeContants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步的HTTP(S)请求工具，须在非UI线程调用。
 * 响应体按UTF-8读成字符串；服务器返回非2xx时结果为null。
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * Charset for URLEncoder in getData and getSign.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Built once at class load from the device model, SDK and release fields; newBuilder puts it
     * on every request.
     */
    private static final String USER_AGENT = "UltraME ( mobile : " + Build.MODEL
            + ",android SDK : " + Build.VERSION.SDK + ",android version : "
            + Build.VERSION.RELEASE + ")";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    /**
     * Fallback type for uploaded files whose extension is not jpg, jpeg, png or gif.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Shared by all requests; getClient creates it on first use and never replaces it.
     */
    private static OkHttpClient client;

    /**
     * synchronized so two threads calling at once cannot both see null and build two clients.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            // A connect after 20 s, a read gap over 30 s or a write gap over 60 s surfaces as an
            // IOException from execute.
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * GET请求
     *
     * @param url 完整地址（参数已拼在url上）
     * @return 响应内容，非2xx时为null
     * @throws IOException 网络不通、超时等
     */
    public static String getMsg(String url) throws IOException {
        // newBuilder throws MalformedURLException, an IOException, for a null or unparsable url
        // before any network use.
        Request request = newBuilder(url).get().build();
        return execute(request);
    }

    /**
     * POST表单请求
     *
     * @param data 已拼好的表单内容，如 a=1&amp;b=2（见getData）
     * @param url  地址
     * @return 响应内容，非2xx时为null
     */
    public static String postMsg(String data, String url) throws IOException {
        // A null data is sent as an empty form body instead of failing.
        Request request = newBuilder(url)
                .post(RequestBody.create(FORM, data == null ? "" : data))
                .build();
        return execute(request);
    }

    /**
     * POST表单请求，并在请求头random里带上与参数一致的随机数（参与了sig签名）
     */
    public static String postMsg(String data, String url, String random) throws IOException {
        // header() replaces any earlier value of that name; a null random goes out as an empty
        // header.
        Request request = newBuilder(url)
                .header("random", random == null ? "" : random)
                .post(RequestBody.create(FORM, data == null ? "" : data))
                .build();
        return execute(request);
    }

    /**
     * POST表单请求，不抛异常
     *
     * @param url     地址
     * @param params  表单参数，可为null
     * @param headers 请求头，可为null
     * @param isSig   为true时与NetWorkTask一样签名：请求头的键值也作为表单参数发送，
     *                再对全部参数计算sig（见getSign）并加入参数
     * @return 响应内容；网络出错或非2xx时为null
     */
    public static String post(String url, Map<String, String> params, Map<String, String> headers,
                              boolean isSig) {
        try {
            // A fresh map, so adding headers and sig never changes the caller's params.
            Map<String, String> form = new HashMap<String, String>();
            if (params != null) {
                form.putAll(params);
            }
            if (isSig) {
                if (headers != null) {
                    // Headers are merged after params, so a header key equal to a param key
                    // overrides that value in both the body and the signature.
                    form.putAll(headers);
                }
                // sig is computed only after every other field is in form so it covers all of
                // them; a field added after this line would go out unsigned.
                form.put("sig", getSign(form));
            }
            FormBody.Builder body = new FormBody.Builder();
            // HashMap order means fields go out in no fixed order; the signature does not depend
            // on it because getSign sorts.
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            Request.Builder builder = newBuilder(url);
            // Headers are sent as HTTP headers whether or not isSig is set; with isSig they are in
            // the body as well.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return execute(builder.post(body.build()).build());
        } catch (IOException e) {
            Log.e(TAG, "post " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * 在新线程里发GET请求，结果通过listener回调（回调也在该线程上）
     *
     * @param address 地址
     * @param params  拼到地址后面的参数，可为null或空
     */
    public static void sendHttpRequestForGet(final String address, final Map<String, String> params,
                                             final HttpCallbackListener listener) {
        // Each call starts its own thread, and the listener callbacks run on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    String url = address;
                    if (params != null && !params.isEmpty()) {
                        url += (address.contains("?") ? "&" : "?") + getData(params);
                    }
                    response = getMsg(url);
                    // A non-2xx result arrives as null and is turned into an IOException, so the
                    // listener gets onError instead of onFinish(null).
                    if (response == null) {
                        throw new IOException("request failed: " + address);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                // onFinish sits outside the try, so an exception thrown by the listener is not
                // reported back as onError.
                if (listener != null) {
                    listener.onFinish(response);
                }
            }
        }).start();
    }

    /**
     * 上传文件（multipart/form-data，文件字段名为file）
     *
     * @param params 额外的表单字段，可为null
     * @param url    上传地址
     * @param file   要上传的文件
     * @return 响应内容，非2xx时为null
     */
    public static String uploadFile3(Map<String, String> params, String url, File file) throws IOException {
        return upload(params, url, file);
    }

    /**
     * 上传文件，同uploadFile3，文件以路径给出
     */
    public static String uploadFile5(Map<String, String> params, String url, String filePath) throws IOException {
        // The path is not checked here; upload rejects a missing file.
        return upload(params, url, new File(filePath));
    }

    /**
     * 把参数拼成 k1=v1&amp;k2=v2，键和值都按UTF-8做URL编码，null值当作空字符串
     */
    public static String getData(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Separator before every pair but the first; {"a b"="x&y", "c"=null} gives
                // "a+b=x%26y&c=", since URLEncoder writes a space as '+', in the map's iteration
                // order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
            }
        }
        // A null or empty map gives an empty string.
        return sb.toString();
    }

    /**
     * 把参数拼成 k1=v1&amp;k2=v2，不做URL编码，null值当作空字符串
     */
    public static String getDataWithoutEncoder(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 请求签名，与NetWorkTask的签名规则相同：各参数写成 key=value 按字典序排序后连接，
     * 末尾加上签名盐，整体按UTF-8做URL编码，取MD5并转大写。
     * 签名应在其它参数都放好之后计算（sig本身不在map里）。
     */
    public static String getSign(Map<String, String> params) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(entry.getKey() + "=" + entry.getValue());
        }
        // Sorts whole "key=value" strings, not keys alone: {b=2, a=1, a1=3} sorts to "a1=3",
        // "a=1", "b=2" because '1' is below '=', joined as "a1=3a=1b=2" before the suffix.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String param : list) {
            sb.append(param);
        }
        sb.append("YOUR_SIGN_SALT");
        try {
            // The joined text is URL-encoded before hashing, so the server side must encode the
            // same way; MD5 gives 32 lowercase hex digits, uppercased here.
            return MD5.getPollMD5(URLEncoder.encode(sb.toString(), CHARSET)).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String upload(Map<String, String> params, String url, File file) throws IOException {
        // A missing path or a directory fails before any request is built.
        if (file == null || !file.isFile()) {
            throw new IOException("file not found: " + file);
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Lowercased so the extension test ignores case: "IMG.JPG" is sent as image/jpeg.
        String name = file.getName().toLowerCase();
        MediaType type = OCTET_STREAM;
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            type = MediaType.parse("image/jpeg");
        } else if (name.endsWith(".png")) {
            type = MediaType.parse("image/png");
        } else if (name.endsWith(".gif")) {
            type = MediaType.parse("image/gif");
        }
        // The file part follows the extra fields, under the field name "file" and with the file's
        // own name.
        body.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
        Request request = newBuilder(url).post(body.build()).build();
        return execute(request);
    }

    private static Request.Builder newBuilder(String url) throws MalformedURLException {
        // HttpUrl.parse returns null for anything that is not an http or https URL, so null and
        // bad urls both end in MalformedURLException.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new MalformedURLException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).header("User-Agent", USER_AGENT);
        // 访问me服务器时带上客户端类型和语言
        if (Boolean.TRUE.equals(MeContants.IS_ME_SERVER_HEADER)) {
            builder.header(MeContants.operatingSystemName, MeContants.operatingSystemValue);
            builder.header(MeContants.languateName, MeContants.languateValue);
        }
        return builder;
    }

    private static String execute(Request request) throws IOException {
        Response response = getClient().newCall(request).execute();
        try {
            // A non-2xx reply is logged with method, url and code and yields null instead of an
            // exception.
            if (!response.isSuccessful()) {
                Log.e(TAG, request.method() + " " + request.url() + " -> " + response.code());
                return null;
            }
            ResponseBody body = response.body();
            // string() reads the whole body, decoding with the Content-Type charset or UTF-8 when
            // none is given.
            return body == null ? null : body.string();
        } finally {
            // Closing on every path, including the null return, releases the connection back to
            // the client.
            response.close();
        }
    }
}
