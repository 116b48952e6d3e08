/*
 * Runs submitted Runnables on a lazily built, process-wide thread pool, returning false instead of
 * throwing when a task is null or cannot be accepted. One instance is created under double-checked
 * locking. execute rebuilds the executor if it is missing or shut down, then hands the task over.
 */
package com.weltetia.common.lbs.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

	private static final String TAG = "ThreadPool";

	//存活时间 分钟
	private static final int KEEP_ALIVE_TIME = 2;
	/**
	 * With zero core threads and a bounded queue, ThreadPoolExecutor runs one worker and adds more
	 * only when the queue is full. For example, once 256 tasks are queued, up to four more threads
	 * start; with 5 busy and the queue full, AbortPolicy rejects.
	 */
	private static final int CORE_SIZE = 0;
	private static final int MAX_SIZE = 5;

	private volatile ThreadPoolExecutor mExecutor = null;


	public static class DefaultThreadFactory implements ThreadFactory {
		private static final String NAME_PREFIX = "JDLoc-t";

		/**
		 * The counter belongs to each factory, and createExecutor makes a new factory, so names
		 * restart at JDLoc-t1 after a rebuild.
		 */
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable runnable) {
			Thread t = new Thread(runnable, NAME_PREFIX + threadNumber.getAndIncrement());
			if (t.isDaemon())
				t.setDaemon(false);
			return t;
		}
	}

	private ThreadPoolManager() {
		createExecutor();
	}

	private void createExecutor() {
		mExecutor = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE,
				KEEP_ALIVE_TIME, TimeUnit.MINUTES,
				new LinkedBlockingDeque<Runnable>(256),
				new DefaultThreadFactory(),
				new ThreadPoolExecutor.AbortPolicy());
		// With a 2-minute keep-alive, every idle worker exits, so an unused pool holds no threads.
		mExecutor.allowCoreThreadTimeOut(true);
	}


	private static volatile ThreadPoolManager sInstance;

	public static ThreadPoolManager getInstance() {
		if (sInstance == null) {
			synchronized (ThreadPoolManager.class) {
				if (sInstance == null) {
					sInstance = new ThreadPoolManager();
				}
			}
		}

		return sInstance;
	}
	
	public boolean execute(Runnable task) {
		if (task == null)
			return false;
		if (mExecutor == null || mExecutor.isShutdown()) {
			synchronized (this) {
				// Checked again inside the lock so that two callers who both see a shut-down
				// executor create only one replacement.
				if (mExecutor == null || mExecutor.isShutdown()) {
					createExecutor();
				}
			}
		}
		try {
			mExecutor.execute(task);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
