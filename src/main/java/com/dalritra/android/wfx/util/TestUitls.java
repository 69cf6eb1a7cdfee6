/*
 * Streams the body of a successful GET to a fixed file in 8 KB chunks, overwriting any earlier
 * copy; the file stream and the response are closed on every path, including a failed write.
 */
package com.dalritra.android.wfx.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载报表包：GET url，把返回的内容存为外部存储的 appStore/reportExport.zip（ActivityBroWser2 从那里解压）。
 * 地址里不能直接出现的字符（如参数中的 JSON）先转义。须在非UI线程调用；服务器返回非2xx或网络失败时返回 false。
 */
public class TestUitls {

	public static boolean get(String url) {
		File zip = new File(Environment.getExternalStorageDirectory(), "appStore/reportExport.zip");
		try {
			URL u = new URL(url);
			// Rebuilds the address through the multi-part URI constructor, which quotes characters
			// illegal in each part (a space becomes %20, and the braces of a JSON parameter are
			// escaped too), and toASCIIString then percent-encodes non-ASCII text; any fragment is
			// dropped.
			String escaped = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString();
			Response response = new OkHttpClient().newCall(new Request.Builder().url(escaped).build()).execute();
			try {
				if (!response.isSuccessful()) {
					return false;
				}
				// Creates appStore if it is missing, so the file can be opened.
				zip.getParentFile().mkdirs();
				InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(zip);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
				return true;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) { // 不是合法的地址
			e.printStackTrace();
			return false;
		}
	}
}
