/*
 * Runs subclass work through the final run method, catching every Throwable from safeRun and
 * logging its stack trace only when OKLog.E is set.
 */
package com.weltetia.common.utils;

import android.util.Log;

import com.weltetia.sdk.oklog.OKLog;

public abstract class BaseRunnable implements Runnable {
  private static final String TAG = BaseRunnable.class.getName();

  public abstract void safeRun();

  @Override
  public final void run() {
    try {
      safeRun();
    } catch (Throwable e) {
      if (OKLog.E) {
        Log.e(TAG, Log.getStackTraceString(e));
      }
    }
  }
}
