/*
 * Three fixed threads run the submitted tasks; extra tasks wait in the queue until a thread is
 * free.
 */
package com.lornerex.netutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 界面的网络请求在这个线程池里执行。
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
