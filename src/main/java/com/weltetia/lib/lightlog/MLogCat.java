/*
 * Writes each line straight to Logcat with the given priority and tag.
 */
package com.weltetia.lib.lightlog;

import android.util.Log;

/** The default sink of a Logger: Logcat. */
public class MLogCat implements IThrLog {
    @Override
    public void println(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    @Override
    public void println(int priority, String tag, String message, Throwable throwable) {
        // Log.println takes no throwable, so the stack trace text follows the message on a new
        // line.
        Log.println(priority, tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
