/*
 * Both log methods build their text with message() and pass it to android.util.Log under the
 * caller's tag, at debug or error level.
 */
package com.weltetia.sdk.oklog.core;

import android.util.Log;

import java.util.Arrays;

/**
 * ArgsLogger over android.util.Log: the message parts are joined with ", " (arrays shown with their
 * contents); a Throwable part adds its stack trace.
 */
public final class LoggerPrinter implements ArgsLogger {

    @Override
    public void d(String tag, Object... args) {
        Log.d(tag, message(args));
    }

    @Override
    public void e(String tag, Object... args) {
        Log.e(tag, message(args));
    }

    static String message(Object... args) {
        // A null array or no parts at all gives an empty line.
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object arg = args[i];
            if (arg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else if (arg instanceof Object[]) {
                sb.append(Arrays.deepToString((Object[]) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
