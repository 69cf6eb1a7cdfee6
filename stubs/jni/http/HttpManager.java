/*
 * Stand-in for the RTC SDK's native HTTP client (jni.http): asks the RTC server stand-in
 * (stubs/stubs/rtc, http://rtc.example:8090) for the server address and keeps the registrar it
 * names for jni.sip.JniLib; JniLib's registrations go through post().
 */
package jni.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpManager {
    static final String BASE = "http://rtc.example:8090/rtc/";
    private static final HttpManager instance = new HttpManager();
    private volatile String registrar;

    public static HttpManager getInstance() {
        return instance;
    }

    /** GET getServerAddress; a "0" answer's "svr" becomes the registrar. */
    public HttpResult getServerAddress() {
        HttpResult r = request(BASE + "getServerAddress", null);
        try {
            JSONObject o = new JSONObject((String) r.getObject());
            if ("0".equals(o.getString("code"))) {
                registrar = o.getString("svr");
            }
        } catch (Exception e) {
            // no or no JSON answer: the caller sees the status
        }
        return r;
    }

    /** The registrar (host:port) the last server address lookup gave, or null. */
    public String getRegistrar() {
        return registrar;
    }

    /** POSTs a form to a path of the registrar. */
    public HttpResult post(String svr, String path, String form) {
        return request("http://" + svr + "/rtc/" + path, form);
    }

    private static HttpResult request(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResult(status, body.size() == 0 ? null : body.toString("UTF-8"));
        } catch (Exception e) {
            return new HttpResult(-1, null);
        }
    }
}
