/*
 * Measures reachability and download speed over plain java.net connections. Both download tests
 * read a URL in 100-byte chunks and write speed, minimum and maximum, and average in bytes per
 * second into a caller-supplied NetworkSpeedEntity. They stop at the entity's byte or millisecond
 * limit or at the end of the stream. The first samples every 10000 bytes and damps outliers
 * against the running average; the second samples every second. The remaining methods probe a URL
 * for HTTP 200 with up to three tries, test whether a stream opens, or time a full page read.
 */
package com.dalritra.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpTestUtils {

	/**
	 * Returns false on any exception instead of throwing; the entity keeps whatever values were
	 * written before the failure.
	 */
	public boolean testHttpDownLoadSpeed(String url,
			NetworkSpeedEntity networkSpeedEntity) {
		boolean isSuccess = true;
		InputStream inputStream = null;

		try {
			URL urldown = new URL(url);
			URLConnection conn = urldown.openConnection();
			// Both connect and read give up after 20 seconds.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			inputStream = conn.getInputStream();

			// The clock starts after the connection opens, so connection setup is not counted in
			// the speeds.
			long startTime = System.currentTimeMillis();
			networkSpeedEntity.setStartTimeMillions(startTime);// 开始时间
			byte[] buffer = new byte[100];
			int hasread = 0;
			int sampled = 0;
			long time1 = startTime;
			int len;
			while ((len = inputStream.read(buffer)) != -1) {

				// Adds the count actually read on each pass.
				hasread = hasread + len;
				networkSpeedEntity.setHasFinishBytes(hasread);

				long time2 = System.currentTimeMillis();
				// Samples once at least 10000 bytes have been read since the last sample.
				if (hasread - sampled >= 10000) {
					long speedCount = (time2 - time1);
					time1 = time2;
					speedCount = speedCount == 0 ? 1 : speedCount;

					// Bytes per millisecond, truncated, then scaled to bytes per second: 10000
					// bytes in 250 ms gives 40000, while 10000 bytes in 3000 ms gives 3 × 1000 =
					// 3000.
					long temp = (hasread - sampled) / speedCount * 1000l;
					sampled = hasread;
					long avrge = networkSpeedEntity.getAverageSpeed();
					// A sample replaces the reported speed only if it lies strictly between one
					// fifth and five times the running average; with an average of 40000, a sample
					// of 300000 is rejected and 40000 is reported.
					if (temp < avrge * 5l && temp > avrge / 5) {
						avrge = temp;
					}
					networkSpeedEntity.setSpeed(avrge);
					if (avrge > networkSpeedEntity.getMaxSpeed())
						networkSpeedEntity.setMaxSpeed(avrge);
					// A minimum of 0 counts as unset, so the first non-zero sample becomes the
					// minimum.
					if (avrge < networkSpeedEntity.getMinSpeed()
							|| (avrge != 0 && networkSpeedEntity.getMinSpeed() == 0))
						networkSpeedEntity.setMinSpeed(avrge);
				}

				// Elapsed time is clamped to 1 ms so the average below never divides by zero.
				long currTime = time2 - startTime;
				currTime = currTime == 0l ? 1l : currTime;
				networkSpeedEntity.setAverageSpeed(hasread / currTime * 1000l);
				// 到达要求时间或到达要求读取字节数时结束
				if (networkSpeedEntity.getTotalBytesLimit() <= hasread
						|| networkSpeedEntity.getTotalTimeLimit() <= currTime)
					break;
			}
			// Reached only when the loop ends without an exception, so a failed test leaves the
			// end time unset.
			networkSpeedEntity.setEndTimeMillions(System.currentTimeMillis());// 结束时间

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Same download test, but it samples by time, once at least 1000 ms have passed. It applies no
	 * outlier filter, updates the average only at samples, and does not report hasFinishBytes.
	 */
	public boolean testHttpDownLoadSpeed2(String url,
			NetworkSpeedEntity networkSpeedEntity) {
		boolean isSuccess = true;
		InputStream inputStream = null;

		try {
			URL urldown = new URL(url);
			URLConnection conn = urldown.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			inputStream = conn.getInputStream();

			long startTime = System.currentTimeMillis();
			networkSpeedEntity.setStartTimeMillions(startTime);// 开始时间
			byte[] buffer = new byte[100];
			int hasread = 0;
			long time1 = startTime;
			int hasread0 = 0; // 上一阶段已读字节数
			int len;

			while ((len = inputStream.read(buffer)) != -1) {

				// 累计读取字节数
				hasread = hasread + len;
				long time2 = System.currentTimeMillis();

				// 每1000ms获取一次实时网速
				if (time2 - time1 >= 1000) {
					// speedCount is at least 1000 here, so the division below cannot be by zero:
					// 250000 bytes in 1000 ms gives 250000.
					long speedCount = (time2 - time1);
					time1 = time2;
					// 上一阶段的平均网速
					long temp = (hasread - hasread0) / speedCount * 1000l;
					// Marks the byte count at this sample so the next interval measures only new
					// bytes.
					hasread0 = hasread;
					// 把上一阶段平均网速赋值给当前实时网速
					networkSpeedEntity.setSpeed(temp);
					if (temp > networkSpeedEntity.getMaxSpeed()) {
						networkSpeedEntity.setMaxSpeed(temp);
					}
					if (temp < networkSpeedEntity.getMinSpeed()
							|| (temp != 0 && networkSpeedEntity.getMinSpeed() == 0))
						networkSpeedEntity.setMinSpeed(temp);

					// 更新当前的平均网速（累计字节数/已流逝的时间）
					long currTime = time2 - startTime;
					// The elapsed time is at least 1000 ms at this point, so this division is also
					// safe.
					networkSpeedEntity
							.setAverageSpeed(hasread / currTime * 1000l);
				}
				// 到达要求时间或到达要求读取字节数时结束
				if (networkSpeedEntity.getTotalBytesLimit() <= hasread
						|| networkSpeedEntity.getTotalTimeLimit() <= time2 - startTime)
					break;

			}

			networkSpeedEntity.setEndTimeMillions(System.currentTimeMillis());// 结束时间

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * DNS解析、网络连接状态检测
	 */
	public synchronized boolean isConnect(String IP_ADDR) {

		// A null or empty address returns false without touching the network.
		boolean connect = false;

		// IP_ADDR是要访问的服务器地址如，http://www.baidu.com

		if (IP_ADDR != null && IP_ADDR.length() > 0) {

			int counts = 0;

			// Only exceptions trigger another try; any HTTP response ends the loop, so a 404 on
			// the first attempt returns false after one request.
			while (counts < 3) {

				try {

					URL url = new URL(IP_ADDR);

					HttpURLConnection con = (HttpURLConnection) url

					.openConnection();

					int state = con.getResponseCode();

					System.out.println(counts + "= " + state);

					// Only status 200 counts as connected.
					if (state == 200) {

						System.out.println("URL可用！");

						connect = true;

					}

					break;

				} catch (Exception e) {

					counts = counts + 1;

					System.out.println("URL不可用，连接第 " + counts + " 次");

					connect = false;

				}

			}

		}

		return connect;
	}

	/**
	 * 测试url是否可连接
	 */
	public boolean isUrlCanOpen(String urlStr) {
		// True as soon as a stream opens; no content is read.
		boolean result = false;
		InputStream in = null;
		try {
			URL url = new URL(urlStr);
			in = url.openStream();
			result = true;
			System.out.println("连接可用");
		} catch (Exception e) {
			System.out.println("连接打不开!");
			result = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 访问网页，测试网页打开时间
	 */
	public long getOpenUrlTimes(String urlStr) throws IOException {

		// Exceptions propagate to the caller; the result is the time in milliseconds for opening
		// the stream and reading the whole response.
		URL url = new URL(urlStr);
		long startTime = System.currentTimeMillis();
		InputStream iis = url.openStream();
		BufferedReader bis = new BufferedReader(new InputStreamReader(iis));
		String data = null;
		// The empty loop only drains the response so the timing covers the full download; the
		// lines are discarded.
		while ((data = bis.readLine()) != null) {

		}

		long endTime = System.currentTimeMillis();

		bis.close();

		long result = endTime - startTime;

		return result;

	}

}
