/*
 * Posts exception data to a server over HTTP through HttpUtil. One overload sends keyed fields,
 * and the other sends a single exceptionInfo field. Both are synchronized on the class, so posts
 * from different threads run one at a time. The two-argument form deletes the local exception file
 * at NativeLog2.urlMeException when the server's parsed reply has result 1, and otherwise logs the
 * reply's description.
 */
package com.dalritra.android.debug;

import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志异常上传
 *
 */
public class MeLogSender {

    public static synchronized void sendError(String meErrorSendUrl, String appKey, String phone, String v,
                                              String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appKey", appKey);
        map.put("phone", phone);
        map.put("v", v);
        map.put("content", content);

        // Encoding and network failures are only printed; the map is cleared either way.
        try {
            HttpUtil.postMsg(HttpUtil.getData(map), meErrorSendUrl);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            map.clear();
        }
    }

    /**
     * 异常信息文件的上传方式，上传成功后删除本地文件
     *
     * @param meErrorSendUrl
     * @param content
     */
    public static synchronized void sendError(String meErrorSendUrl, String content) {
        /** 发送到服务器端 */
        Map<String, String> map = new HashMap<String, String>();

        map.put("exceptionInfo", content);

        MeExceptionResultBean meExceptionResultBean = null;
        try {
            // The reply text is parsed into MeExceptionResultBean, which supplies the result code
            // and description used below.
            String result = HttpUtil.postMsg(HttpUtil.getData(map), meErrorSendUrl);
            meExceptionResultBean = JsonUtil.getObject(result, MeExceptionResultBean.class);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Result 1 is the only value treated as success; with any other value the file stays for a
        // later upload.
        if (meExceptionResultBean.getResult() == 1) {
            new File(NativeLog2.urlMeException).delete();
            DebugUtil.d("异常信息文件上传成功");
        } else {
            DebugUtil.e(meExceptionResultBean.getDescription());
        }

        map.clear();
    }

}
