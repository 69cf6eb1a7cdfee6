/*
 * Queues debug log lines in memory and writes them from a background thread to a per-day text file
 * under MeContants.SD_CACHE_URL. log adds an entry, wakes the writer, and calls start, which
 * creates a new writer thread only when none is marked running. The writer waits on the queue
 * while it is empty. It appends each entry as time, tag, level and message separated by two
 * spaces, and ends itself when external storage is not mounted.
 */
package com.dalritra.android.debug;

import android.os.Environment;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.util.DateUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * 在后台线程中将调试日志写入SD卡文件
 */
public class NativeLog {

	/**
	 * Created lazily by getInstence, without locking.
	 */
	private static NativeLog insetece;
	/**
	 * A Vector, so each add and remove is synchronized; the queue's own monitor is also used for
	 * wait and notifyAll.
	 */
	private Vector<SingleLogBean> logs = new Vector<SingleLogBean>();
	private Thread logThread;
	/**
	 * Changed under the instance lock in start, stop and the writer's no-storage branch, and read
	 * without it by the writer loop.
	 */
	private boolean isRunning = false;

	private Runnable logRunnable = new Runnable() {

		@Override
		public void run() {
			while (isRunning) {
				try {
					if (logs.isEmpty()) {
						synchronized (logs) {
							try {
								// Woken by the notifyAll in log.
								logs.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						SingleLogBean bean;
						// The name is the current date string plus _debug.txt. It is recomputed
						// for each batch, so writing moves to a new file when the date changes.
						String url = MeContants.SD_CACHE_URL
								+ DateUtil.getDateString(DateUtil.NOW_DATE)
								+ "_debug.txt";
						FileWriter fw = new FileWriter(url, true);
						// Drains every queued entry into one writer before closing it, including
						// entries added while draining.
						while (!logs.isEmpty()) {
							bean = logs.remove(0);
							writeLog(bean, fw);
						}
						fw.close();
					} else {// 无SD卡时，避免日志堆积，并结束写日志线程
						// Up to 100 entries are kept after the thread ends; above that the queue
						// is emptied. Later logs still queue until start() runs the thread again.
						if (logs.size() > 100) {
							logs.clear();
						}
						synchronized (NativeLog.this) {
							isRunning = false;
						}
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private NativeLog() {
		this.start();
	}

	/**
	 * Only clears the flag; the writer loop checks it before each pass.
	 */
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

	public static NativeLog getInstence() {
		if (insetece == null) {
			insetece = new NativeLog();
		}
		return insetece;
	}

	/**
	 * 写入文件
	 * 
	 * @param bean
	 * @param fw
	 * @throws IOException
	 */
	private void writeLog(SingleLogBean bean, FileWriter fw) throws IOException {
		fw.write(DateUtil.getDateString(DateUtil.NOW_TIME));
		fw.write("  ");
		fw.write(bean.getTag());
		fw.write("  ");
		fw.write(bean.getLevel());
		fw.write("  ");
		fw.write(bean.getMsg());
		fw.write("\n");
	}

	/**
	 * Calling start after queuing restarts the writer if it ended because no storage was mounted.
	 */
	public void log(String tag, String level, String msg) {
		SingleLogBean bean = new SingleLogBean();
		bean.setTag(tag);
		bean.setLevel(level);
		bean.setMsg(msg);
		logs.add(bean);
		synchronized (logs) {
			logs.notifyAll();
		}
		start();
	}

	/**
	 * A null or blank message is left out, so the text can be just the stack frames joined with no
	 * separator.
	 */
	public void log(String tag, String level, Exception e) {
		StackTraceElement stack[] = e.getStackTrace();
		String msg = e.getMessage();
		StringBuffer sb = new StringBuffer();
		if (msg != null && msg.trim().length() != 0) {
			sb.append(msg);
		}
		for (int i = 0; i < stack.length; i++) {
			sb.append(stack[i]);
		}
		log(tag, level, sb.toString());
	}

	private static class SingleLogBean {
		private String tag;
		private String level;
		private String msg;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

}
