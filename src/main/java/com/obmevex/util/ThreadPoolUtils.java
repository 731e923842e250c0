/*
 * One cached pool serves the whole process. It reuses idle threads and creates new ones with no
 * upper limit, so every task passed to execute starts at once.
 */
package com.obmevex.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的线程池
 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
