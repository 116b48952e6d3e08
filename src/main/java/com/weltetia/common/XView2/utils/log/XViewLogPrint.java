/*
 * Static logging facade that forwards debug and error calls to a shared ArgsLogger, but only when
 * Configuration.isBeta() is true. Error calls also go through E in every build. E turns the
 * varargs into one string: a single argument is rendered by its type, and several are joined
 * through a format pattern. Any Throwable raised while building that string is swallowed there.
 */
package com.weltetia.common.XView2.utils.log;

import android.text.TextUtils;

import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.oklog.core.LoggerPrinter;
import com.weltetia.sdk.oklog.core.ArgsLogger;

import java.util.Arrays;

public class XViewLogPrint {
    /**
     * Shared by every caller and read on each d and e call, so assigning another ArgsLogger
     * changes where beta output goes.
     */
    public static ArgsLogger JDXLog = new LoggerPrinter();

    public static void initLogProxy() {
    }

    /**
     * Outside beta builds this call does nothing at all.
     */
    public static void d(String tag, Object... args) {
        if (Configuration.isBeta()) {
            JDXLog.d(tag, args);
        }
    }

    public static void e(String tag, Object... args) {
        if (Configuration.isBeta()) {
            JDXLog.e(tag, args);
        }
        // Runs outside the beta check, so the message is built for every error call in every
        // build.
        E(tag, args);
    }

    // Builds a printable message from the arguments; the result is not used further.
    public static void E(String tag, Object... args) {
        String message = "";
        // The catch swallows any Throwable, such as one thrown by an argument's toString, so
        // building the message never fails the caller.
        try {
            if (args != null && args.length != 0) {
                if (1 == args.length) {
                    Object arg = args[0];
                    if (arg == null) {
                        message = "null";
                    } else if (!arg.getClass().isArray()) {
                        message = arg.toString();
                    } else if (arg instanceof boolean[]) {
                        message = Arrays.toString((boolean[]) arg);
                    } else if (arg instanceof byte[]) {
                        message = Arrays.toString((byte[]) arg);
                    } else if (arg instanceof char[]) {
                        message = Arrays.toString((char[]) arg);
                    } else if (arg instanceof short[]) {
                        message = Arrays.toString((short[]) arg);
                    } else if (arg instanceof int[]) {
                        message = Arrays.toString((int[]) arg);
                    } else if (arg instanceof long[]) {
                        message = Arrays.toString((long[]) arg);
                    } else if (arg instanceof float[]) {
                        message = Arrays.toString((float[]) arg);
                    } else if (arg instanceof double[]) {
                        message = Arrays.toString((double[]) arg);
                    } else if (arg instanceof Object[]) {
                        // deepToString also expands nested arrays: new Object[]{1, new int[]{2}}
                        // gives "[1, [2]]".
                        message = Arrays.deepToString((Object[]) arg);
                    }
                } else {
                    StringBuffer pattern = new StringBuffer();
                    for (int i = 0; i < args.length; i++) {
                        pattern.append("%s, ");
                    }
                    // Several arguments are joined by ", ". For three arguments the pattern is
                    // "%s, %s, %s" once the trailing ", " is cut. Null or empty args leave message as
                    // "".
                    message = String.format(pattern.substring(0, pattern.length() - 2), args);
                }
            }
            TextUtils.isEmpty(message);
        } catch (Throwable tr) {
        }
    }
}
