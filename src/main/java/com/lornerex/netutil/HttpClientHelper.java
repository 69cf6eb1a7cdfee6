/*
 * Builds a URL-encoded form from the map, posts it, and reads the whole reply as UTF-8 text; any
 * exception or non-200 status is logged with the serviceCode and turned into an empty string.
 */
package com.lornerex.netutil;

import android.util.Log;

import com.lornerex.util.AppConfigs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 应用商店接口的请求：参数（serviceCode、type、inputXml）以表单 POST 到 AppConfigs.URL_PATH + "mobile/call.action"，
 * 返回应答的文本；连不上或服务器出错时返回 ""。
 */
public class HttpClientHelper {

	private static final String TAG = "HttpClientHelper";

	public static String sent(Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs join with '&' in the map's iteration order and a null value is sent as an
			// empty one, e.g. {serviceCode=A, type=x y} iterated in that order becomes
			// "serviceCode=A&type=x+y".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(AppConfigs.URL_PATH + "mobile/call.action").openConnection();
			// Waits up to 20 s to connect and 30 s for each read.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200 skips reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "call.action " + params.get("serviceCode") + " returned " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "call.action " + params.get("serviceCode") + " failed", e);
			return "";
		} finally {
			// Disconnects on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
