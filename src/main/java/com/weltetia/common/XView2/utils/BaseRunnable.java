/*
 * A Runnable whose final run calls safeRun and catches any Throwable, logging the stack trace only
 * when OKLog.E is set.
 */
package com.weltetia.common.XView2.utils;

import android.util.Log;

import com.weltetia.sdk.oklog.OKLog;

public abstract class BaseRunnable implements Runnable {
    private static final String TAG = BaseRunnable.class.getName();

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

    /**
     * 继承BaseRunnable时使用此函数代替run()
     */
    public abstract void safeRun();
}
