/*
 * Collects MeExceptionBean2 reports in a synchronized set and writes them from a background thread
 * as JSON records. Each record goes into the shared exception file and a per-day copy under
 * MeContants.SD_CACHE_URL. log adds a report, wakes the writer, and waits briefly until the writer
 * has flushed it. After each write, if the network is on, an upload is scheduled on the main
 * looper for 20 minutes later. UploadMeException reads the exception file, parses each
 * separator-split record back into a bean, and posts the set through MeLogSender, which deletes
 * the file on success; ErrorSendReceiver reads the same file and separator for its own upload.
 */
package com.dalritra.android.debug;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 在后台线程中将异常日志以json格式写入SD卡文件，并定时上传
 */
public class NativeLog2 {

	private static NativeLog2 insetece;

	/** 保证不重复上传，使用Set即可 */
	private Set<MeExceptionBean2> logsException = Collections.synchronizedSet(new HashSet<MeExceptionBean2>());

	private Thread logThread;
	private boolean isRunning = false;
	public static final String urlMeException = MeContants.SD_CACHE_URL + "MeException.txt";
	/**
	 * Written before each JSON record, so the file starts with it; readers drop the first three
	 * characters, its length, before splitting.
	 */
	public static String Separator = "@_@";
	private String meSendErrorUrl = "https://" + MeContants.meServerIp + "/MeOpen/mobile/pushException";

	private Runnable logRunnable = new Runnable() {

		@Override
		public void run() {
			while (isRunning) {
				try {
					synchronized (logsException) {
						if (logsException.isEmpty()) {
							try {
								logsException.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

						File file = new File(urlMeException);
						// Above 3 MB (3 × 1024 × 1024 = 3,145,728 bytes), the shared file is
						// discarded and started empty.
						if (file.exists() && file.length() > 3 * 1024 * 1024) {
							file.delete();
							if (!file.exists())
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
						FileWriter fw = new FileWriter(file, true);
						// Per-day copy named yyyy-MM-dd_NativeMeException.txt, which this class
						// only appends to.
						FileWriter fwError = new FileWriter(
								MeContants.SD_CACHE_URL + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
										+ "_NativeMeException.txt",
								true);
						synchronized (logsException) {
						Iterator<MeExceptionBean2> iterator = logsException.iterator();

						// Records are written with no line breaks, so the file holds one long line
						// of separator-prefixed JSON objects.
						while (iterator.hasNext()) {
							MeExceptionBean2 meExceptionBean2 = iterator.next();
							writeLog(meExceptionBean2, fw);
							writeLog(meExceptionBean2, fwError);
						}
						// Cleared after the writes, under the same lock as the iteration.
						logsException.clear();
						}
						fw.close();
						fwError.close();
						synchronized (logsException) {
							// Wakes log callers waiting for their report to leave the set.
							logsException.notifyAll();
						}
						// 20分钟后上传错误信息
						if (DeviceUtils.isNetOn(CrashHandler.mContext)) {
							// Upload runs 20 minutes (1200000 ms) after writing, on a thread of its own.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

								@Override
								public void run() {
									new Thread(new Runnable() {

										@Override
										public void run() {
											UploadMeException();
										}
									}).start();
								}
							}, 20 * 60 * 1000);
						}
					} else {// 无SD卡时，避免日志堆积，并结束写日志线程
						// Without mounted storage, more than 100 pending reports are dropped, the
						// writer stops, and waiting log callers are woken, so their wait loop ends
						// on isRunning.
						synchronized (logsException) {
							if (logsException.size() > 100) {
								logsException.clear();
							}
							synchronized (NativeLog2.this) {
								isRunning = false;
							}
							logsException.notifyAll();
						}
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public NativeLog2() {
		this.start();
	}

	public void stop() {
		synchronized (this) {
			this.isRunning = false;
		}
	}

	public void start() {
		synchronized (this) {
			if (!isRunning) {
				isRunning = true;
				logThread = new Thread(logRunnable);
				logThread.start();
			}
		}
	}

	public static NativeLog2 getInstence() {
		if (insetece == null) {
			insetece = new NativeLog2();
		}
		return insetece;
	}

	/**
	 * 写入文件
	 * 
	 * @param meException2
	 * @param fw
	 * @throws IOException
	 */
	private void writeLog(MeExceptionBean2 meException2, FileWriter fw) throws IOException {
		fw.write(Separator);
		fw.write(JSON.toJSONString(meException2));
	}

	/**
	 * 默认 日志异常信息上传
	 */
	public void UploadMeException() {
		try {

			Set<MeExceptionBean2> lists = new HashSet<MeExceptionBean2>();

			BufferedReader reader;
			StringBuffer sb = new StringBuffer();

			File file = new File(urlMeException);
			if (file.exists() && file.length() > 0) {
				reader = new BufferedReader(new FileReader(file));
				String temp = null;
				while ((temp = reader.readLine()) != null) {
					sb.append(temp);
				}
				// 跳过文件开头的分隔符
				String line = sb.toString().substring(3);
				String[] path = line.split(Separator);
				for (int i = 0; i < path.length; i++) {
					lists.add(JSON.parseObject(path[i], MeExceptionBean2.class));

				}
				// The whole set is posted as one JSON array in the exceptionInfo field.
				MeLogSender.sendError(meSendErrorUrl, JSON.toJSONString(lists));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 将异常日志发送
	 * 
	 * @param meException2
	 */
	public void log(MeExceptionBean2 meException2) {
		// start runs first, so a writer thread exists to drain the set.
		start();
		synchronized (logsException) {
			logsException.add(meException2);
			logsException.notifyAll();
			// 等写线程把它写入文件（至多5秒），随后的上传才带上它
			for (int i = 0; i < 10 && isRunning && logsException.contains(meException2); i++) {
				try {
					// Each wait lasts at most 500 ms, up to 10 times; the loop ends early once the
					// writer has cleared the set or stopped running.
					logsException.wait(500);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

}
