/*
 * Android-backed LogPrinter that is always enabled and folds any throwable's stack trace into the
 * message before passing it to Log.println.
 */
package com.weltetia.sdk.oklog.core;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes log lines to android.util.Log
 */
public final class AndroidLogPrinter implements LogPrinter {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void println(int priority, String tag, String msg, Throwable tr) {
        if (tr != null) {
            // With msg "failed" and a throwable, the output is "failed : " followed by the trace;
            // an empty or null msg is replaced by the trace alone.
            if (!TextUtils.isEmpty(msg)) {
                msg += " : " + Log.getStackTraceString(tr);
            } else {
                msg = Log.getStackTraceString(tr);
            }
        }
        Log.println(priority, tag, msg);
    }
}
