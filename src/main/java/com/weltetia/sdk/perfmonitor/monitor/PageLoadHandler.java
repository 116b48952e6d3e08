/*
 * Hands out Handlers that each run posted tasks on their own started HandlerThread; one worker is
 * shared through getSharedHandler, and other callers create their own WorkerHandler.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.weltetia.app.mall.utils.HuaweiDelaySwitch;

public class PageLoadHandler {
	public static class WorkerHandler {
		private Handler handler = null;

		public WorkerHandler(String option_name) {
			HandlerThread handlerThread = new HandlerThread(HuaweiDelaySwitch.concat("JDPerfm-", option_name));
			handlerThread.start();
			this.handler = new Handler(handlerThread.getLooper());
		}

		public Handler getHandler() {
			return this.handler;
		}
	}

	public static Handler getSharedHandler() {
		return sharedWorker.getHandler();
	}

	/**
	 * Built during class initialization, so the shared thread starts on first use of
	 * PageLoadHandler and no code here quits it.
	 */
	private static WorkerHandler sharedWorker = new WorkerHandler("pageload");
}
